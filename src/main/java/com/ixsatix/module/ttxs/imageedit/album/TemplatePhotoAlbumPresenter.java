/*
 * Album presenter that adds nothing to TemplatePhotoContract.Presenter's behavior.
 */
package com.ixsatix.module.ttxs.imageedit.album;

public class TemplatePhotoAlbumPresenter extends TemplatePhotoContract.Presenter {

}
