/*
 * Supplies elements for each layer index and broadcasts data changes to observers. Subclasses
 * implement getElements and, after changing their data, call a notify method, which fans out
 * through a private Observable to every registered ElementDataObserver. Observers are registered
 * and removed only from within this package.
 */
package com.ixsatix.painter.core.view;

import android.database.Observable;

import com.ixsatix.painter.core.model.BaseElement;

import java.util.List;

/**
 * 元素的抽象数据源，这里的数据源，是封装Model类的需要展示的元素的具体数据集合
 */
public abstract class ElementDataSource {

    /**
     * There is one observable per data source, and all notify methods share its observer list.
     */
    private final ElementDataObservable observable = new ElementDataObservable();

    /**
     * 获取加载元素数据方法
     */
    public abstract List<BaseElement> getElements(int layerIndex);

    /**
     * 调用方可以手动通知View层需要进行的变化</p>
     * 调用此API后，监听了 数据整个变化的实现类会收到回调
     * {@link ElementDataObserver#onDataChanged()}
     */
    public final void notifyDataSetChanged() {
        observable.dispatchChanged();
    }

    /**
     * 向指定位置插入范围数据
     */
    public final void notifyRangeInserted(int layerIndex, int index) {
        // The reported range always starts at index and has size 1.
        observable.dispatchRangeInserted(layerIndex, index, 1);
    }

    /**
     * 向指定位置插入数据
     */
    public final void notifyElementInserted(int layerIndex, int index, BaseElement element) {
        observable.dispatchElementInserted(layerIndex, index, element);
    }

    /**
     * 注册整体数据变更监听方法
     */
    void registerDataObserver(ElementDataObserver observer) {
        // Android's Observable throws if the observer is null or already registered, so the same
        // observer must not be registered twice.
        observable.registerObserver(observer);
    }

    /**
     * 移除指定元素
     */
    public final void notifyElementRemoved(int layerIndex, int index, BaseElement element) {
        observable.dispatchElementRemoved(layerIndex, index, element);
    }

    void unregisterDataObserver(ElementDataObserver observer) {
        // The membership check avoids the exception that Observable.unregisterObserver throws for
        // an unknown observer, so repeated unregister calls are harmless.
        if (observable.hasObserver(observer)) {
            observable.unregisterObserver(observer);
        }
    }

    /**
     * 数据状态类型变化的类
     */
    public abstract static class ElementDataObserver {

        /**
         * 这是数据源有更新变更触发的方法
         */
        public void onDataChanged() {
        }

        /**
         * 插入范围数据的方法
         */
        public void onRangeInserted(int layerIndex, int index, int size) {

        }

        /**
         * 插入指定数据的方法
         */
        public void onElementInserted(int layerIndex, int index, BaseElement element) {

        }

        /**
         * 移除数据的方法
         */
        public void onElementRemoved(int layerIndex, int index, BaseElement element) {

        }
    }

    /**
     * Every dispatch walks mObservers from the end, so the most recently registered observer hears
     * first.
     */
    private static class ElementDataObservable extends Observable<ElementDataObserver> {

        void dispatchChanged() {
            // Because the walk goes backwards, an observer that unregisters itself during its
            // callback only shifts indices that were already visited.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onDataChanged();
            }
        }

        void dispatchRangeInserted(int layerIndex, int index, int size) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onRangeInserted(layerIndex, index, size);
            }
        }

        void dispatchElementInserted(int layerIndex, int index, BaseElement element) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onElementInserted(layerIndex, index, element);
            }
        }

        boolean hasObserver(ElementDataObserver observer) {
            return mObservers.contains(observer);
        }

        void dispatchElementRemoved(int layerIndex, int index, BaseElement element) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onElementRemoved(layerIndex, index, element);
            }
        }
    }
}
