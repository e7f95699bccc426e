/*
 * Subclass of PhotoTemplateActivity that adds no behaviour of its own.
 */
package com.ixsatix.module.ttxs.photo.templateedit.home;

public class PhotoTemplatePadActivity extends PhotoTemplateActivity {

}
