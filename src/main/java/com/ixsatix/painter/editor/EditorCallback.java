/*
 * Declares an interface with no methods, so implementing it adds no behaviour.
 */
package com.ixsatix.painter.editor;

public interface EditorCallback {

}
