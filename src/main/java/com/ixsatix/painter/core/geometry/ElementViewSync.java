/*
 * Keeps a ViewGroup's ElementViewBridge children in step with an element list. When the bridge
 * views already match the list one-to-one in order, each view is simply rebound. Otherwise all
 * children are removed and re-added in list order, reusing a matching bridge view where one exists
 * and creating new views for the rest.
 */
package com.ixsatix.painter.core.geometry;

import android.view.View;
import android.view.ViewGroup;

import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.view.ElementViewBridge;

import java.util.ArrayList;
import java.util.List;

/**
 * 当元素集合发生变化的时候, 更新其对应的视图列表
 */
public class ElementViewSync {
    /**
     * 将 list 中的指定元素给摘取出来
     */
    private static ElementViewBridge findAndRemoveView(List<ElementViewBridge> views, BaseElement element) {
        // Removing the found view from the candidate list means each existing view is reused at
        // most once, even when two elements match it.
        for (int i = 0; i < views.size(); ++i) {
            ElementViewBridge view = views.get(i);
            final BaseElement viewElement = view.getElement();
            if (viewElement != null && viewElement.isTheSame(element)) {
                views.remove(i);
                return view;
            }
        }
        return null;
    }

    /**
     * 同步 viewGroup mElements 的视图
     */
    public static void syncViews(ViewGroup viewGroup, List<BaseElement> list) {
        final int m = list.size();
        // An empty list clears every child, including views that are not bridges.
        if (m == 0) {
            viewGroup.removeAllViews();
            return;
        }

        final List<ElementViewBridge> elementViews = new ArrayList<>();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof ElementViewBridge) {
                elementViews.add((ElementViewBridge) childAt);
            }
        }

        // Only bridge children are counted. Other children do not force a rebuild, but a rebuild
        // drops them, because only list elements are added back.
        boolean needRebuild = (elementViews.size() != m);
        if (!needRebuild) {
            for (int i = 0; i < elementViews.size(); i++) {
                final BaseElement element = list.get(i);
                final ElementViewBridge view = elementViews.get(i);
                // Positions are compared pairwise, and the first mismatch forces a rebuild. Views
                // for [A,B] against the list [B,A] have the same size but mismatch at index 0.
                if (element.isTheSame(view.getElement())) {
                } else {
                    needRebuild = true;
                    break;
                }
            }
        }

        if (!needRebuild) {
            for (int i = 0; i < elementViews.size(); i++) {
                final BaseElement element = list.get(i);
                elementViews.get(i).bindElement(element);
            }
        } else {
            // The views were collected beforehand, so clearing here still lets matching ones be
            // reused below.
            viewGroup.removeAllViews();
            for (int i = 0; i < m; ++i) {
                final BaseElement element = list.get(i);
                ElementViewBridge view = findAndRemoveView(elementViews, element);
                if (view == null) {
                    view = element.createElementView(viewGroup);
                } else {
                    view.bindElement(element);
                }
                viewGroup.addView((View) view);
            }
        }
    }
}
