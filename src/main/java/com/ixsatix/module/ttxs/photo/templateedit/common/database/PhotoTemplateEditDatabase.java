/*
 * Abstract subclass of BaseDatabase that adds no members of its own.
 */
package com.ixsatix.module.ttxs.photo.templateedit.common.database;

import com.ixsatix.foundations.sdk.sql.base.BaseDatabase;

public abstract class PhotoTemplateEditDatabase extends BaseDatabase {
}
