/*
 * Callback interface that reports a click on the item at an adapter position.
 */
package com.ixsatix.module.ttxs.webview.react.filterdialog;

public interface ItemClickListener {
     void onItemClick(int position);
}
