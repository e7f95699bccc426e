/*
 * Supplies a ViewPager with one page per string in the list, each page an inflated layout holding
 * a rounded image that ImageLoader loads from that string. Taps on an image go, with the page
 * position, to an optional listener; each click reads the listener field when it happens, so the
 * listener can be set or replaced after pages exist.
 */
package com.pelvivia.pelvivia.ui.save.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.pelvivia.pelvivia.R;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;

import java.util.List;

public class EditCompletePagerAdapter extends PagerAdapter {
    private List<String> mImageList;
    private OnItemClickListener mOnClickListener;

    public EditCompletePagerAdapter(List<String> mImageList) {
        this.mImageList = mImageList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so instantiateItem is never asked to read from it.
        return mImageList == null ? 0 : mImageList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page view is inflated without a parent and added to the container at the end; the
        // same view is returned as the page key, which isViewFromObject compares by identity.
        View view = View.inflate(container.getContext(), R.layout.item_edit_complete_pager, null);
        IxsatixImageView imageView = view.findViewById(R.id.iv_icon);
        // A 4dp corner radius, converted to pixels for the current screen density.
        imageView.setRadius(DensityUtils.dip2px(container.getContext(), 4.0F));
        String url = mImageList.get(position);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.getInstance().loadImage(url, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onItemClick(v, position);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setOnClickListener(OnItemClickListener listener) {
        mOnClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


}
