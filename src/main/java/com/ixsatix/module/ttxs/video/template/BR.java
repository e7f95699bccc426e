package com.ixsatix.module.ttxs.video.template;

/** Binding ids of this module's data-binding layouts. */
public class BR {
  public static final int _all = 0;

  public static final int clickHandler = 1;
}
