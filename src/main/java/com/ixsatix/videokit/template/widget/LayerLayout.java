/*
 * RelativeLayout base that hands its size, configuration, draw, detach and touch callbacks to
 * every BaseLayer registered through its LayerLifeManager. The manager is built in each
 * constructor before the abstract init runs, so subclasses can register layers from init. Each
 * callback re-reads the layer stack from the manager and walks it front to back. Neither touch
 * method consumes the event, and the layers' touch results are ignored.
 */
package com.ixsatix.videokit.template.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.util.Stack;

/**
 * 把绘制、触摸和生命周期事件按添加顺序分发给各层
 */
public abstract class LayerLayout extends RelativeLayout {

    /**
     * Refreshed from the manager at the start of each callback rather than held from construction.
     */
    private Stack<BaseLayer> mLayerStack;

    /**
     * Created before init in every constructor so init can already add layers.
     */
    private LayerLifeManager mInstance;

    public LayerLayout(Context context) {
        super(context);
        mInstance = new LayerLifeManager();
        init(context, null);
    }

    public LayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInstance = new LayerLifeManager();
        init(context, attrs);
    }

    public LayerLayout(Context context, AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mInstance = new LayerLifeManager();
        init(context, attrs);
    }

    /**
     * 初始化view的参数
     */
    public abstract void init(Context context, AttributeSet attrs);

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mLayerStack = getLayerLifeManager().getLayerStack();
        if (mLayerStack.size() > 0) {
            for (BaseLayer layer : mLayerStack) {
                layer.onSizeChanged(w, h, oldw, oldh);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mLayerStack = getLayerLifeManager().getLayerStack();
        if (mLayerStack.size() > 0) {
            for (BaseLayer layer : mLayerStack) {
                layer.onConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mLayerStack = getLayerLifeManager().getLayerStack();
        if (mLayerStack.size() > 0) {
            for (BaseLayer layer : mLayerStack) {
                // Save and restore around each layer so a transform or clip left by one layer does
                // not reach the next.
                canvas.save();
                layer.onDraw(canvas);
                canvas.restore();
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Layers' dispatchDraw runs after the children are drawn, so their output lies above the
        // children.
        super.dispatchDraw(canvas);
        mLayerStack = getLayerLifeManager().getLayerStack();
        if (mLayerStack.size() > 0) {
            for (BaseLayer layer : mLayerStack) {
                layer.dispatchDraw(canvas);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mLayerStack = getLayerLifeManager().getLayerStack();
        if (mLayerStack.size() > 0) {
            for (BaseLayer layer : mLayerStack) {
                layer.onDetach();
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Base handling still runs, but its result is discarded and false is returned.
        super.onTouchEvent(event);
        mLayerStack = getLayerLifeManager().getLayerStack();
        if (mLayerStack.size() > 0) {
            for (BaseLayer layer : mLayerStack) {
                layer.onTouchEvent(event);
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        mLayerStack = getLayerLifeManager().getLayerStack();
        if (mLayerStack.size() > 0) {
            for (BaseLayer layer : mLayerStack) {
                // Layer results are ignored and false is returned, so touches always reach the
                // children.
                layer.onInterceptTouchEvent(ev);
            }
        }
        return false;
    }

    public LayerLifeManager getLayerLifeManager() {
        return mInstance;
    }

    /**
     * 层的生命周期管理
     */
    protected class LayerLifeManager {

        private Stack<BaseLayer> layerStack;

        /**
         * Private, so only the enclosing layout creates managers.
         */
        private LayerLifeManager() {}

        /**
         * layer 添加进 LayerLifeManager管理
         *
         * @param layer 继承于BaseLayer的层
         */
        public void addLayer(BaseLayer layer) {
            // Stack is created lazily by whichever of addLayer or getLayerStack runs first.
            if (layerStack == null) {
                layerStack = new Stack<>();
            }
            // Null layers are rejected with IllegalArgumentException.
            if (layer == null) {
                throw new IllegalArgumentException("layer为null,没有进行初始化");
            }
            // No duplicate check; a layer added twice receives every callback twice.
            layerStack.add(layer);
        }

        /**
         * @return layerStack
         */
        Stack<BaseLayer> getLayerStack() {
            if (layerStack == null) {
                layerStack = new Stack<>();
            }
            return layerStack;
        }
    }
}
