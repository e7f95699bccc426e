package com.ixsatix.gdcanvasview.text;

/**
 * 交给原生渲染端的元素的公共类型
 */
public interface IBaseElement {
}
