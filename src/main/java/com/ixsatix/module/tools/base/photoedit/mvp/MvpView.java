package com.ixsatix.module.tools.base.photoedit.mvp;

/**
 * MVP的View基类
 */
public interface MvpView {
}
