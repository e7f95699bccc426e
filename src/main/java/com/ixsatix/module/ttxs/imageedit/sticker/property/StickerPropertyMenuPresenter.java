package com.ixsatix.module.ttxs.imageedit.sticker.property;

/**
 * 前置逻辑
 */

public class StickerPropertyMenuPresenter extends StickerPropertyMenuContract.Presenter {

}
