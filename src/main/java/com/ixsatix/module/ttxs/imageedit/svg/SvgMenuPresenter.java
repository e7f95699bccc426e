package com.ixsatix.module.ttxs.imageedit.svg;

/**
 * 前置逻辑
 */

public class SvgMenuPresenter extends SvgMenuContract.Presenter {
}
