/*
 * ViewPager adapter that shows each MediaItem as a zoomable PinchImageView loaded through the
 * picker's image loader. Pages removed in destroyItem are kept in viewCache and reused by
 * instantiateItem, so swiping does not create a new view for every page.
 */
package com.ixsatix.module.imagepicker.picker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.ixsatix.module.imagepicker.core.PickerManager;
import com.ixsatix.module.imagepicker.data.MediaItem;
import com.nortavel.helper.widget.zoom.PinchImageView;

import java.util.LinkedList;
import java.util.List;

/**
 * 类名    ImagePreViewAdapter
 * 包名    com.ixsatix.module.imagepicker.picker.adapter
 * 描述    图片预览适配器
 */
public class ImagePreViewAdapter extends PagerAdapter {
    private Context mContext;
    private List<MediaItem> mMediaFileList;

    public ImagePreViewAdapter(Context mContext, List<MediaItem> mMediaFileList) {
        this.mContext = mContext;
        this.mMediaFileList = mMediaFileList;
    }

    LinkedList<PinchImageView> viewCache = new LinkedList<>();

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        PinchImageView view = (PinchImageView) object;
        container.removeView(view);
        viewCache.add(view);
    }

    @Override
    public int getCount() {
        return mMediaFileList == null ? 0 : mMediaFileList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PinchImageView view;
        if (viewCache.size() > 0) {
            view = viewCache.remove();
            // A reused view is reset before the new image is loaded into it.
            view.reset();
        } else {
            view = new PinchImageView(mContext);
        }
        try {
            // Load errors are caught and printed; the view is still added, so the pager keeps a
            // page at this position.
            PickerManager.getInstance().getImageLoader().loadPreImage(view, mMediaFileList.get(position).getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the view itself as the page
        // key.
        return view == object;
    }
}
