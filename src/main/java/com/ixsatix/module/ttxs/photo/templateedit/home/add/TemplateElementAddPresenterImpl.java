/*
 * Concrete presenter for the add-element menu that adds no behavior.
 */
package com.ixsatix.module.ttxs.photo.templateedit.home.add;

public class TemplateElementAddPresenterImpl extends TemplateElementAddContract.TemplateElementAddPresenter {
}
