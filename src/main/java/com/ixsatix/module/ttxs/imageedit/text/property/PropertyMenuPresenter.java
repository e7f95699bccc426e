/*
 * Concrete empty presenter that the text property menu fragment instantiates in createPresenter.
 */
package com.ixsatix.module.ttxs.imageedit.text.property;

public class PropertyMenuPresenter extends TextPropertyMenuContract.Presenter {

}
