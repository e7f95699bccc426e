/* Stand-in for IndicatorSeekBar 2.x (not served): follows an IndicatorSeekBar's progress and touches. */
package com.warkiz.widget;

public interface OnSeekChangeListener {

    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
