/*
 * Base presenter that holds its view only through a WeakReference and falls back to a proxy of the
 * view interface when none is attached. The constructor finds that interface by reflection from
 * the subclass's generic arguments. attachView and detachView bracket the real view's lifetime,
 * and getView returns whichever is available. runOnMainThread lets background work reach the view
 * on the main looper.
 */
package com.ixsatix.module.tools.base.photoedit.mvp;

import android.os.Handler;
import android.os.Looper;

import com.ixsatix.foundations.base.ActionListener;
import com.ixsatix.foundations.framework.config.EnvironmentManager;
import com.ixsatix.foundations.framework.lifecycle.proxy.ProxyFactory;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * MVP 中 Presenter基类
 */
public abstract class MvpPresenter<V extends MvpView> implements ActionListener {

    /**
     * 主线程Handler
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Weak, so a view collected without detachView is not kept alive, and getView then returns the
     * fallback.
     */
    private WeakReference<V> viewRef;

    /**
     * Built once by ProxyFactory in the constructor; null if that step failed and was swallowed.
     */
    private V fallbackView;

    /**
     * Instantiates a new Base Presenter.
     */
    public MvpPresenter() {

        try {
            Class<?> classViews = null;
            Class<?> actualClass = getClass();
            // Walks up from the concrete class: the inner loop climbs to the nearest parameterized
            // superclass, whose type arguments are checked for an interface extending MvpView. For
            // FooPresenter extends MvpPresenter<FooView>, the first pass finds FooView. Reaching
            // Object without a match dereferences null, and a type argument that is not a plain
            // Class fails the cast; both land in the catch.
            while (classViews == null && actualClass != null) {
                // 向上查找带泛型参数的父类，找不到时会抛出异常
                Type genSuper = actualClass.getGenericSuperclass();
                while (!(genSuper instanceof ParameterizedType)) {
                    actualClass = actualClass.getSuperclass();
                    genSuper = actualClass.getGenericSuperclass();
                }
                ParameterizedType pt = (ParameterizedType) genSuper;
                Type[] typeArguments = pt.getActualTypeArguments();
                for (Type arg : typeArguments) {
                    Class<?> type = (Class<?>) arg;
                    if (type.isInterface() && extendsMvpView(type)) {
                        classViews = type;
                        break;
                    }
                }
                actualClass = actualClass.getSuperclass();
            }
            if (classViews != null) {
                fallbackView = (V) ProxyFactory.create(classViews);
            }
        } catch (Throwable e) {
            // 满足以下环境条件时忽略该异常
            if (EnvironmentManager.getInstance().isOnline() && EnvironmentManager.getInstance().isRelease()) {
                // In the online release environment construction continues with no fallback, so
                // getView can return null.
                return;
            }
            // In every other environment, a failed lookup surfaces as IllegalArgumentException
            // when the presenter is constructed.
            e.printStackTrace();
            throw new IllegalArgumentException("The generic type <V extends MvpView> must be the first generic "
                    + "type argument of class " + getClass().getSimpleName()
                    + " (per convention). "
                    + "Otherwise we can't determine which type of View this Presenter coordinates.");
        }
    }

    /**
     * 判断是否为MVPView的实现
     *
     * @param type {@link MvpView} 父类或者本身
     * @return 是否为MVPView的实现本身
     */
    private boolean extendsMvpView(Class<?> type) {
        // Depth-first over super-interfaces, so an indirect descendant of MvpView also matches.
        if (type.equals(MvpView.class)) {
            return true;
        } else {
            final Class<?>[] superTypes = type.getInterfaces();
            for (Class<?> superType : superTypes) {
                if (extendsMvpView(superType)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onPrimaryAction() {

    }

    /**
     * 绑定视图
     *
     * @param view 视图 {@link V}
     */
    public void attachView(V view) {
        // Replaces any earlier view reference without clearing it.
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * 在主线程执行
     *
     * @param runnable 要执行的任务
     */
    protected void runOnMainThread(Runnable runnable) {
        // On the main thread the task runs before this returns; elsewhere it is queued and runs
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Empty hooks; the photo-edit base activity and fragment call onSecondaryAction on destroy,
     * right after detachView.
     */
    @Override
    public void onSecondaryAction() {

    }

    /**
     * 获取当前View视图 {@link V}
     *
     * @return 当前视图
     */
    public V getView() {
        if (viewRef != null && viewRef.get() != null) {
            return viewRef.get();
        }
        return fallbackView;
    }

    /**
     * 是否绑定视图
     *
     * @return true: 已绑定视图 false: 未绑定视图
     */
    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    /**
     * Method that clear references of {@link MvpView} from Presenter.
     * Be sure that you call this method when view is being destroyed to avoid memory leaks.
     */
    public void detachView() {
        if (viewRef == null) {
            return;
        }

        // Afterwards isViewAttached is false and getView returns the fallback; a second call does
        // nothing.
        viewRef.clear();
        viewRef = null;
    }
}
