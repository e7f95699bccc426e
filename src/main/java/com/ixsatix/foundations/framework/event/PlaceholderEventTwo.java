package com.ixsatix.foundations.framework.event;

/**
 * 占位事件类
 */
public class PlaceholderEventTwo {
}
