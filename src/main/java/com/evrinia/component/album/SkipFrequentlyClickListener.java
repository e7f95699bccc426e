package com.evrinia.component.album;

import android.view.View;

// Forwards a click only if more than a second has passed since the previous click.
public abstract class SkipFrequentlyClickListener implements View.OnClickListener {
    private long lastClickTime;

    public SkipFrequentlyClickListener() {
    }

    public void onClick(View v) {
        long currentTimeMillis = System.currentTimeMillis();
        // Strictly more than 1000 ms. A click exactly one second later is dropped.
        if (currentTimeMillis - this.lastClickTime > 1000L) {
            this.onSkipFrequentlyClicked(v);
        }

        // Updated for dropped clicks too, so clicks under a second apart keep being dropped.
        this.lastClickTime = currentTimeMillis;
    }

    protected abstract void onSkipFrequentlyClicked(View view);
}
