/*
 * Concrete presenter for the edit page, whose onStart does nothing.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.mvp;

public class ImageMarkEditPresenter extends ImageMarkEditContract$Presenter {

    @Override
    public void onStart() {

    }
}
