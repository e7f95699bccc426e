package com.ixsatix.module.ttxs.imageedit.common.function;

/**
 * Adds nothing to ImageMarkResourceContract.Presenter.
 */
public class ImageMarkResourceContractImpl extends ImageMarkResourceContract.Presenter {

}
