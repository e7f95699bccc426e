/*
 * Editing types with string values; COLLAGE_EDIT maps to "multi_edit" and NONE to an empty string.
 */
package com.ixsatix.android.sls.apm.edit

enum class EditType(var value: String) {
    FLAT_EDIT("flat_edit"),
    VIDEO_EDIT("video_edit"),
    FLAT_TEMPLATE_EDIT("flat_template_edit"),
    VIDEO_TEMPLATE_EDIT("video_template_edit"),
    COLLAGE_EDIT("multi_edit"),
    NONE("")
}
