/*
 * Holds the alert_type strings that editor lifecycle events can carry, as constants grouped inside
 * a nested annotation type.
 */
package com.ixsatix.module.tools.base.analytic.editor.lifecycle;

public interface EditorLifecycleAnalyticConstant {
  @interface AlertType {
    String LOAD_ERROR = "editor_load_error";
    String OTHER_ERROR = "editor_other_error";
    String SAVE_ERROR = "editor_save_error";
    String OTHER_UPLOAD_ERROR = "editor_upload_error";
    String EXPORT_ERROR = "editor_export_error";
  }
}
