/*
 * Posted on EventBus by DAMFSWorksReUploader when a work left unfinished has been uploaded again.
 */
package base.biz.app.core.common.event

import com.ixsatix.module.ttxs.imageedit.works.WorksModel

class WorksReUploadSuccessEvent(val work: WorksModel)
