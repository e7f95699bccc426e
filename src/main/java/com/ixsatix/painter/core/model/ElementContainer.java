package com.ixsatix.painter.core.model;

import java.util.List;

/**
 * 元素容器 模型
 *
 */
public interface ElementContainer {
    /**
     * 增加子元素
     *
     * @param e              添加的子元素
     * @param index          目标位置（移动到目标位置，原有数据会后移）
     */
    int addElement(BaseElement e, int index);

    /**
     * 移除子元素
     *
     * @param element          子元素
     * @param delete           是否要删除子元素
     */
    int removeElement(BaseElement element, boolean delete);

    /**
     * 获取一层数据
     */
    List<BaseElement> getElements();

    /**
     * 获取内容数据
     *
     * @param includeChildren 包含子组内容
     */
    List<BaseElement> getAllElements(boolean includeChildren);

    /**
     * 获取特定类型的一层数据
     *
     * @param includeChildren 包含子组内容
     * @param clazz      特定类型
     */
    <T> List<T> getAllElementsByType(boolean includeChildren, Class<T> clazz);

    /**
     * 容器在父亲容器中的 x 位置
     */
    float getX();

    /**
     * 容器在父亲容器中的 y 位置
     */
    float getY();

    /**
     * 容器宽
     */
    float getWidth();

    /**
     * 容器高
     */
    float getHeight();

    /**
     * 容器全局缩放比例
     */
    float getGlobalScale();

    /**
     * 获取父容器
     */
    ElementContainer getParent();

    /**
     * 重新布局
     */
    void layout();
}
