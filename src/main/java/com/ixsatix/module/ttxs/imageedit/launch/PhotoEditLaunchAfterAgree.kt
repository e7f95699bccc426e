/*
 * Component run at the onAgreeProtocolState init timing. It first does the image-edit
 * configuration and then resumes the unfinished work re-uploads, in that order.
 */
package com.ixsatix.module.ttxs.imageedit.launch

import android.app.Application
import androidx.annotation.Keep
import com.ixsatix.init.annotation.InitComponent
import com.ixsatix.init.engine.IComponentInit
import com.ixsatix.module.ttxs.imageedit.works.upload.DAMFSWorksReUploader

@Keep
@InitComponent(initTiming = "onAgreeProtocolState")
class PhotoEditLaunchAfterAgree : IComponentInit {
    override fun init(application: Application) {
        //同意之后才需要初始化
        ImageEditConfigInit.initAfterAgree()

        //图片云图文件未完全上传完成，接着重传
        DAMFSWorksReUploader.startReUpload()
    }
}
