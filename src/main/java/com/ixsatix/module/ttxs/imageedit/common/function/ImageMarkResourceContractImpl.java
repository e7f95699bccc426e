package com.ixsatix.module.ttxs.imageedit.common.function;

/**
 * Adds nothing to ImageMarkResourceContract.ImageMarkResourcePresenter.
 */
public class ImageMarkResourceContractImpl extends ImageMarkResourceContract.ImageMarkResourcePresenter {

}
