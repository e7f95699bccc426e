/*
 * Binds template thumbnails in a recycler list, where some items are a link tile to the template
 * store instead. A thumbnail is looked up in three layers: a small in-memory bitmap map ordered by
 * a key list, then a database of saved images, then the network image loader. The loader's results
 * go into the memory cache and are saved to the database for next time. The selected position
 * draws a border, changing it rebinds every item, and paid items get a badge.
 */
package com.ixsatix.module.jigsawpuzzle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.foundations.sdk.imageloader.LoadCallback;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.module.jigsawpuzzle.R;
import com.ixsatix.module.jigsawpuzzle.adapter.base.BaseRecyclerAdapter;
import com.ixsatix.module.jigsawpuzzle.adapter.base.BaseRecyclerHolder;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.evrinia.daydaytobusiness.DbHelper;
import com.evrinia.daydaytobusiness.modle.JigsawTemplateResource;
import com.evrinia.daydaytobusiness.modle.datamodle.DataImageResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JigsawTemplateAdapter extends BaseRecyclerAdapter<JigsawTemplateResource> {

    /**
     * -1 means nothing is selected, so no item shows the border.
     */
    private int selectedPosition = -1;
    private HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    /**
     * Keys in order of use, most recent at index 0; the last entry is the one evicted.
     */
    protected List<String> bitmapKeys = new ArrayList<>();
    private int maxCacheSize = 15;

    public JigsawTemplateAdapter(Context context) {
        super(R.layout.puzzle_custom_data_view, context);
    }

    /**
     * 从db中一个图片
     */
    private Bitmap findImageFromDb(final String url) {
        Bitmap toBeReturned = null;
        // Any failure reading the database is logged and treated as a miss, so null comes back and
        // the caller falls back to the network.
        try {
            DataImageResource dataImageResource = DbHelper.loadDataImageResource(context, url);
            if (dataImageResource != null) {
                toBeReturned = dataImageResource.getImage();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.log("JigsawTemplateAdapter", "DBHelp.findImageResource(context, url)加载图片IO异常");
        }
        return toBeReturned;
    }

    private void loadImageInto(final ImageView imageView, final String url) {
        // This tag records which url the view now wants. The callback compares it by reference
        // with ==, so only the same url String object passed here counts as a match.
        imageView.setTag(R.id.icon, url);
        Bitmap bitmap = getCachedBitmap(url);
        // A cached bitmap that has been recycled is not drawn; the image is fetched again instead.
        if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
        } else {
            ImageLoader.getInstance().load(url, new LoadCallback() {
                public void onBitmapLoaded(Bitmap bitmap, boolean isOriginal) {
                    if (imageView.getTag(R.id.icon) == url) {
                        imageView.setImageBitmap(bitmap);
                    }
                    // Cached (if not null) and saved even when the view has moved on to another
                    // item, so the work is not repeated when the item is bound again.
                    putBitmapInCache(url, bitmap);
                    DataImageResource.getInstance(url, bitmap).save(context);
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
    }

    /**
     * Evicts the oldest key before adding when the map already holds more than maxCacheSize
     * entries, so with a limit of 15 the map settles at 16. A null bitmap is not stored, but the
     * eviction still happens.
     */
    private void putBitmapInCache(String key, Bitmap bitmap) {
        if (bitmapCache.size() > maxCacheSize) {
            removeLastBitmap();
        }
        if (bitmap != null) {
            bitmapKeys.add(0, key);
            bitmapCache.put(key, bitmap);
        }
    }

    /**
     * A memory hit moves the key to the front of the key list; a miss falls through to the
     * database, and any bitmap found there is also stored in memory.
     */
    private Bitmap getCachedBitmap(String key) {
        if (bitmapCache.containsKey(key)) {
            bitmapKeys.remove(key);
            bitmapKeys.add(0, key);
            return bitmapCache.get(key);
        }
        return loadAndCache(key);
    }

    private Bitmap loadAndCache(String key) {
        Bitmap bitmap = findImageFromDb(key);
        putBitmapInCache(key, bitmap);
        return bitmap;
    }

    /**
     * If the key list is empty, the removal throws; the exception is logged and the cache call
     * goes on.
     */
    private void removeLastBitmap() {
        try {
            String key = bitmapKeys.remove(bitmapKeys.size() - 1);
            bitmapCache.remove(key);
        } catch (IndexOutOfBoundsException ex) {
            Logger.log("JigsawTemplateAdapter", "removeLastBitmapFromImageCache : " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * notifyDataSetChanged lets both the old and the new selected item redraw their borders.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public void bindItem(BaseRecyclerHolder holder, JigsawTemplateResource item, int position) {
        ImageView iconImageView = (ImageView) holder.findView(R.id.icon);
        View spaceView = holder.findView(R.id.space);
        ImageView vipImageView = (ImageView) holder.findView(R.id.coin);
        ImageView borderView = (ImageView) holder.findView(R.id.border);
        ImageView newImgView = (ImageView) holder.findView(R.id.img_unread);
        TextView tvMore = (TextView) holder.findView(R.id.tv_more);
        LinearLayout llStore = (LinearLayout) holder.findView(R.id.ll_jigsaw_template_store);

        JigsawTemplateResource jigsawTemplate = getItem(position);

        // Only the first item shows the leading spacer.
        spaceView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        // The store link tile clears the icon tag, so a load started for the recycled view's
        // earlier thumbnail no longer matches and is not drawn into it.
        if (jigsawTemplate.isLinkToTemplateWeb) {
            iconImageView.setBackgroundResource(R.drawable.btn_border_jigsaw_template_item_bg);
            iconImageView.setTag(R.id.icon, null);
            iconImageView.setImageResource(0);
            llStore.setVisibility(View.VISIBLE);
            vipImageView.setVisibility(View.GONE);
            borderView.setVisibility(View.GONE);
            newImgView.setVisibility(View.INVISIBLE);
            tvMore.setVisibility(View.GONE);
        } else {
            llStore.setVisibility(View.GONE);
            vipImageView.setVisibility(View.GONE);
            iconImageView.setBackgroundResource(R.drawable.btn_border_white);
            loadImageInto(iconImageView, ((JigsawTemplateResource) getItem(position)).content.effectImage);
            if (((JigsawTemplateResource) getItem(position)).isNew() == 1) {
                newImgView.setVisibility(View.VISIBLE);
            } else {
                newImgView.setVisibility(View.INVISIBLE);
            }

            ShadowManager.getUserBridge().isVip();
            // the VIP state is queried but the badge always follows count mode
            boolean countMode = true;
            //点数模式
            if (!countMode) {
                if (((JigsawTemplateResource) getItem(position)).grade > 0) {
                    vipImageView.setVisibility(View.VISIBLE);
                    vipImageView.setImageResource(R.drawable.ic_red_vip_store);
                } else {//点数
                    if (((JigsawTemplateResource) getItem(position)).credit > 0) {
                        vipImageView.setVisibility(View.VISIBLE);
                        vipImageView.setImageResource(R.drawable.icon_coin);
                    } else {
                        vipImageView.setVisibility(View.GONE);
                    }
                }
            } else {//计次模式
                if (((JigsawTemplateResource) getItem(position)).credit > 0
                        || ((JigsawTemplateResource) getItem(position)).grade > 0) {
                    vipImageView.setVisibility(View.VISIBLE);
                    vipImageView.setImageResource(R.drawable.ic_red_vip_store);
                } else {
                    vipImageView.setVisibility(View.GONE);
                }
            }

            if (position == selectedPosition) {
                borderView.setVisibility(View.VISIBLE);
            } else {
                borderView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Matches with contains and indexOf, so equality decides; an item not in the list leaves the
     * selection as it was.
     */
    public void selectResource(JigsawTemplateResource item) {
        if (getItems().contains(item)) {
            setSelectedPosition(getItems().indexOf(item));
        }
    }

    /**
     * Only asks the runtime for a garbage collection; the bitmap map and key list are left as they
     * are.
     */
    public void recycleMemory() {
        System.gc();
    }
}
