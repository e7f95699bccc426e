/*
 * Empty presenter that the border property menu fragment creates as its presenter.
 */
package com.ixsatix.module.ttxs.imageedit.border.property;

class BorderPropertyMenuPresenter extends BorderPropertyMenuContract.Presenter {
}
