/*
 * Passes a click on to singleClick only when at least minIntervalSeconds have passed since the
 * last click that was passed on. Example: clicks at 0, 400 and 1000 ms pass on the first and the
 * third.
 */
package com.evrinia.daydaytobusiness.view;

import android.view.View;

/**
 * 防止短时间内频繁点击
 */

public abstract class ThrottledClickListener implements View.OnClickListener{
    /**
     * 可设置按钮点击间隔时长 - 秒
     */
    private int minIntervalSeconds = 1;
    private long lastClickTime;


    @Override
    public void onClick(View v) {
        long time = System.currentTimeMillis();
        if (time - lastClickTime >= minIntervalSeconds * 1000) {
            lastClickTime = time;
            singleClick(v);
        }
    }

    public abstract void singleClick(View v);
}
