package com.ixsatix.module.ttxs.webview.event;

/**
 * 通用消息(无数据)
 */

public class PlainEvent{
}
