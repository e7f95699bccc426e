/*
 * Concrete alpha presenter that adds nothing to ElementAlphaPresenter.
 */
package com.ixsatix.module.ttxs.imageedit.alpha;

class ElementAlphaPresenterImpl extends ElementAlphaContract.ElementAlphaPresenter {

}
