/*
 * Tracks editor timing in wall-clock milliseconds for a view-model delegate. The constructor
 * stamps createTime, startTimer and restartTimer stamp startTime, and pause stamps pauseTime;
 * init, checkDetached and getPauseDuration each return the time since their stamp.
 */
package com.ixsatix.module.tools.base.analytic.editor.lifecycle;

import androidx.fragment.app.FragmentActivity;

import com.ixsatix.foundations.framework.lifecycle.delegate.ViewModelDelegate;

public abstract class BaseEditorAnalyticDelegate<ViewModel> extends ViewModelDelegate<ViewModel> {
  protected final long createTime;
  protected long startTime;
  protected long pauseTime;

  public BaseEditorAnalyticDelegate(FragmentActivity activity, ViewModel vm) {
    super(activity, vm);
    createTime = System.currentTimeMillis();
  }

  public long init() {
    return System.currentTimeMillis() - createTime;
  }

  public long checkDetached() {
    // Before startTimer is first called, startTime is still 0, so the result is the full current
    // epoch time in milliseconds.
    return System.currentTimeMillis() - startTime;
  }

  public long getPauseDuration() {
    return System.currentTimeMillis() - pauseTime;
  }

  public boolean isPaused() {
    return pauseTime == 0;
  }

  public void resume() {
    // Clears the pause stamp back to 0, the same value isPaused compares against.
    pauseTime = 0;
  }

  public void startTimer() {
    this.startTime = System.currentTimeMillis();
  }

  public void restartTimer() {
    startTimer();
  }

  public void pause() {
    pauseTime = System.currentTimeMillis();
  }
}
