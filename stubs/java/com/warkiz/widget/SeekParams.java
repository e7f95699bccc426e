/* Stand-in for IndicatorSeekBar 2.x (not served): what OnSeekChangeListener.onSeeking is told. */
package com.warkiz.widget;

public class SeekParams {

    public final IndicatorSeekBar seekBar;
    public int progress;
    public float progressFloat;
    public boolean fromUser;

    SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
