/*
 * Callback for a tap on a list item, given its view and position.
 */
package com.ixsatix.module.jigsawpuzzle.adapter.base;

import android.view.View;

/**
 * 自定义类实现点击事件
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);
}
