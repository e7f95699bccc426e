/*
 * Stand-in for BRVAH v2 (not served): a multi-type adapter whose rows are bound by item
 * providers. Subclasses register the providers in registerItemProvider() and map each item to a
 * provider's viewType() in getViewType(); finishInitialize() must run from the constructor.
 */
package com.chad.library.adapter.base;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.chad.library.adapter.base.util.ProviderDelegate;

import java.util.List;

public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {

    private SparseArray<BaseItemProvider> mItemProviders;
    protected ProviderDelegate mProviderDelegate;

    public MultipleItemRvAdapter(@Nullable List<T> data) {
        super(data);
    }

    /** Registers the providers and their layouts; call it at the end of the constructor. */
    public void finishInitialize() {
        mProviderDelegate = new ProviderDelegate();
        setMultiTypeDelegate(new MultiTypeDelegate<T>() {
            @Override
            protected int getItemType(T t) {
                return getViewType(t);
            }
        });
        registerItemProvider();
        mItemProviders = mProviderDelegate.getItemProviders();
        for (int i = 0; i < mItemProviders.size(); i++) {
            int key = mItemProviders.keyAt(i);
            BaseItemProvider provider = mItemProviders.get(key);
            provider.mData = mData;
            getMultiTypeDelegate().registerItemType(key, provider.layout());
        }
    }

    protected abstract int getViewType(T t);

    public abstract void registerItemProvider();

    @Override
    @SuppressWarnings("unchecked")
    protected void convert(V helper, T item) {
        int itemViewType = helper.getItemViewType();
        BaseItemProvider provider = mItemProviders.get(itemViewType);
        provider.mContext = helper.itemView.getContext();
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        provider.convert(helper, item, position);
        bindClick(helper, item, position, provider);
    }

    @SuppressWarnings("unchecked")
    private void bindClick(final V helper, final T item, final int position, final BaseItemProvider provider) {
        OnItemClickListener clickListener = getOnItemClickListener();
        OnItemLongClickListener longClickListener = getOnItemLongClickListener();
        // Listeners set on the adapter win over the provider's own click handling.
        if (clickListener != null && longClickListener != null) {
            return;
        }
        View itemView = helper.itemView;
        if (clickListener == null) {
            itemView.setOnClickListener(v -> provider.onClick(helper, item, position));
        }
        if (longClickListener == null) {
            itemView.setOnLongClickListener(v -> provider.onLongClick(helper, item, position));
        }
    }
}
