package com.ixsatix.painter.core.model;

/**
 * 元素与它自己的视图之间的事件通道。元素通过 {@link ElementEventListener} 的回调发出事件，
 * 视图关心的是位移和缩放：移动的增量到达 onScale(dx, dy)，以某点为中心的缩放到达
 * onScaleRotate(scale, px, py)，{@link ElementEventAdapter} 把它们转成 onDrag 和 onScale(scale, px, py)。
 */
public interface InternalViewEventListener<T extends BaseElement> extends ElementEventListener<T> {

    /**
     * 拖动增量（显示像素）
     */
    void onDrag(float dx, float dy);

    /**
     * 以 (px, py) 为中心缩放 scaleBy 倍
     */
    void onScale(float scaleBy, float px, float py);

    class ElementEventAdapter<T extends BaseElement> extends ElementEventListener.ElementEventAdapter<T>
            implements InternalViewEventListener<T> {

        @Override
        public void onScale(float dx, float dy) {
            onDrag(dx, dy);
        }

        @Override
        public void onScaleRotate(float scale, float px, float py) {
            onScale(scale, px, py);
        }

        @Override
        public void onDrag(float dx, float dy) {
        }

        @Override
        public void onScale(float scaleBy, float px, float py) {
        }
    }
}
