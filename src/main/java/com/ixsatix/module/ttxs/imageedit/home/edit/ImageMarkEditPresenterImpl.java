package com.ixsatix.module.ttxs.imageedit.home.edit;

/**
 * Empty presenter, because the primary action has nothing to do for a page.
 */
public class ImageMarkEditPresenterImpl extends ImageMarkEditContract.ImageMarkEditPresenter {

  @Override
  public void onPrimaryAction() {
  }
}
