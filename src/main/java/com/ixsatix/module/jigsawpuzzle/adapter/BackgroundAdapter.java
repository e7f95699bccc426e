/*
 * Feeds a list or grid of background resources with a fixed upload tile in front of them. Position
 * 0 is its own view type built from a separate layout, and every later position maps to the
 * inherited data list shifted by one, so getCount, getItem and getItemViewType all keep that
 * offset. Each background cell shows a preview, a new-marker and a paid badge. The preview loads
 * asynchronously, and the view's tag keeps a late result from landing in the wrong cell.
 */
package com.ixsatix.module.jigsawpuzzle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.foundations.sdk.imageloader.LoadCallback;
import com.ixsatix.module.jigsawpuzzle.R;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.evrinia.daydaytobusiness.adapter.SortableAdapter;
import com.evrinia.daydaytobusiness.modle.JigsawFreeBackgroundResource;

import java.util.List;

public class BackgroundAdapter extends SortableAdapter {

    public BackgroundAdapter(Context context, List list) {
        super(context, R.layout.puzzle_custom_data_view, list);
        this.limit = 30;
    }

    /**
     * Draws the loaded bitmap only if the view's tag still equals url. getView sets that tag just
     * before calling here, so when a recycled cell moves from one background to another, a slow
     * load for the old image is dropped rather than drawn over the new one. A load error leaves
     * the cell blank.
     */
    private void loadImageInto(final ImageView imageView, final String url) {
        ImageLoader.getInstance().load(url, new LoadCallback() {
            public void onBitmapLoaded(Bitmap bitmap, boolean isOriginal) {
                if (bitmap != null && imageView.getTag().equals(url)) {
                    imageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onSuccess(Object result, boolean isOriginal) {
                onBitmapLoaded((Bitmap) result, isOriginal);
            }
        });
    }

    /**
     * Maps adapter positions to data indexes: position 0 is the upload tile and gives null,
     * position 1 gives data item 0, and position 5 gives item 4.
     */
    public JigsawFreeBackgroundResource getBackgroundItem(int position) {
        if (position < 1) {
            return null;
        }
        return (JigsawFreeBackgroundResource) super.getItem(position - 1);
    }

    /**
     * Adds one slot for the upload tile, so an empty data list still gives a count of 1.
     */
    @Override
    public int getCount() {
        return super.getCount() + 1;
    }

    @Override
    public Object getItem(int i) {
        return getBackgroundItem(i);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < 1) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // The upload tile is inflated anew on every call, and convertView is never reused for it.
        if (getItemViewType(position) == 1) {
            view = inflater.inflate(R.layout.puzzle_item_jigsaw_background_store_upload, parent, false);
        } else {
            ItemHolder holder;
            // convertView is reused only for background cells, where its tag holds the ItemHolder
            // set below; the two view types keep the list from passing an upload tile here.
            if (convertView == null) {
                view = inflater.inflate(R.layout.puzzle_jigsaw_background_item, parent, false);
                holder = new ItemHolder();
                holder.iconView = (ImageView) view.findViewById(R.id.icon);
                holder.updateView = (ImageView) view.findViewById(R.id.img_update);
                holder.vipView = (ImageView) view.findViewById(R.id.iv_vip);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ItemHolder) view.getTag();
            }

            JigsawFreeBackgroundResource background = getBackgroundItem(position);
            if (background.isNew() == 1) {
                holder.updateView.setVisibility(View.VISIBLE);
            } else {
                holder.updateView.setVisibility(View.INVISIBLE);
            }

            ShadowManager.getUserBridge().isVip();
            // the VIP state is queried but the badge always follows count mode
            boolean countMode = true;
            //计次模式
            if (countMode) {
                // In count mode any price, credit or grade, shows the red VIP badge, and a free
                // item removes the badge with GONE.
                if (background.credit > 0 || background.grade > 0) {
                    holder.vipView.setVisibility(View.VISIBLE);
                    holder.vipView.setImageResource(R.drawable.ic_red_vip_store);
                } else {
                    holder.vipView.setVisibility(View.GONE);
                }
            } else {//点数模式
                if (background.credit > 0) {
                    if (!ShadowManager.getContainerBridge().isJigsawBuy(background.jigsaw_id)) {
                        holder.vipView.setVisibility(View.VISIBLE);
                        holder.vipView.setImageResource(R.drawable.icon_coin);
                    } else {
                        holder.vipView.setVisibility(View.GONE);
                    }
                } else if (background.grade > 0) {
                    holder.vipView.setVisibility(View.VISIBLE);
                    holder.vipView.setImageResource(R.drawable.ic_red_vip_store);
                } else {
                    holder.vipView.setVisibility(View.GONE);
                }
            }
            // Set the tag, clear the old bitmap, then load: the recycled icon stays empty until
            // its own image arrives, and loadImageInto checks this tag.
            holder.iconView.setTag(background.content.effectImage);
            holder.iconView.setImageBitmap(null);
            loadImageInto(holder.iconView, background.content.effectImage);
        }
        return view;
    }

    /**
     * Must match the two values getItemViewType returns, 0 and 1.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    private static class ItemHolder {
        public ImageView iconView;
        public ImageView updateView;
        public ImageView vipView;
    }
}
