/*
 * Adds, removes and attaches elements in an ElementContainer's element list. addElementAt attaches
 * first, so the element has already taken the container's scale, parent and size when it enters
 * the list. removeElement matches by isTheSame and can recurse into group elements.
 */
package com.ixsatix.painter.core.geometry;

import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.BaseGroupElement;
import com.ixsatix.painter.core.model.ElementContainer;

import java.util.List;

public class ElementListHelper {
    /**
     * @param indexOfElements 要添加到 mElements.get(indexOfElements) 的位置, 如果是 -1 表示不指定位置
     * @return 实际添加的位置, 没添加返回 -1, 添加了但无法确定位置返回 mElements.size()
     */
    public static int addElementAt(ElementContainer container, BaseElement element, int indexOfElements) {
        if (element == null) {
            return -1;
        }

        attachElement(container, element);
        List<BaseElement> elements = container.getElements();
        // A negative index appends; with three elements, -1 becomes 3. An index above size() makes
        // List.add throw IndexOutOfBoundsException.
        if (indexOfElements < 0) {
            indexOfElements = elements.size();
        }
        elements.add(indexOfElements, element);

        return indexOfElements;
    }

    /**
     * @param recursive true-遍历子元素, 递归删除; false-只删除自己的子元素
     * @return 删除的位置, -1-没删除
     */
    public static int removeElement(ElementContainer container, BaseElement element, boolean recursive) {
        if (element == null) {
            return -1;
        }

        List<BaseElement> elements = container.getElements();
        for (int i = 0; i < elements.size(); ++i) {
            BaseElement e = elements.get(i);
            // The element itself is checked before descending, so a direct child is removed in
            // place. A nested match returns the index of the group that held it, not its index
            // inside that group.
            if (e.isTheSame(element)) {
                elements.remove(i);
                return i;
            }

            if (recursive && e instanceof BaseGroupElement &&
                    ((BaseGroupElement) e).removeElement(element, recursive) != -1) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 将元素关联到指定的容器
     * NOTE: 本函数不会插入到容器的列表中, 只能更新 scale 和 width/height, 以及 parent 引用
     */
    public static void attachElement(ElementContainer container, BaseElement element) {
        // A null container makes this a no-op.
        if (element == null || container == null) {
            return;
        }

        element.setGlobalScale(container.getGlobalScale());
        element.setParent(container); // 确保父元素被正确设置

        // 调整宽高
        if (element.isMatchParent()) {
            // Only match-parent elements take the container's size; other elements keep their own.
            element.setWidth(container.getWidth());
            element.setHeight(container.getHeight());
        }

        // 修正元素的属性值
        element.fixValues();
    }
}
