/*
 * Concrete crop presenter that adds nothing beyond the base presenter.
 */
package com.ixsatix.module.ttxs.imageedit.crop

class DefaultImageElementCropPresenter : ImageElementCropContract.BasePresenter() {

}
