/*
 * Editing modes paired with string values; NONE carries an empty string.
 */
package com.ixsatix.android.sls.apm.edit

enum class EditMode(var value: String) {

    SIMPLE("simple"),
    CUSTOM("custom"),
    NONE("")                 //其它
}
