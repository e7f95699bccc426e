package com.evrinia.module.base.mvp;

/**
 * Presenter 层 View 的接口。
 */

public interface MvpView {
}
