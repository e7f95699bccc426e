/*
 * Concrete presenter for the preview fragment that adds no behavior.
 */
package com.ixsatix.module.ttxs.photo.templateedit.home.preview;

class TemplatePreviewPresenterImpl extends TemplatePreviewContract.TemplatePreviewPresenter {
}
