/*
 * Full-screen fragment that pages through local image paths with zoomable views and leaves by
 * popping the fragment back stack. The arguments carry the path list under "imgs" and the first
 * page under "position". Each page inflates a layout with a ZoomImageView and a ZoomPreView. GIF
 * paths play as a GifDrawable, and other existing files are decoded downsampled and given to both
 * views. The back key, a single tap on the image and the end of the preview's close animation all
 * exit through popFragment, which ignores requests while the fragment is not resumed.
 */
package com.pelvivia.pelvivia.ui.save.fragment;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.base.FocoFragment;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.foundations.uikit.widget.ZoomPreView;
import com.ixsatix.module.ttxs.webview.web.MyWebActivity;
import com.evrinia.daydaytobusiness.view.ZoomImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;

public class ViewPagerFragment extends FocoFragment {
    private ArrayList<String> imgs;
    private ViewPager viewPager;
    private View mask;
    private int position;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            exitFragment(view);
        }
    };

    /**
     * onViewCreated reads the arguments without a null check, and getCount calls imgs.size(), so
     * the bundle must exist and hold a non-null "imgs" list.
     */
    public static ViewPagerFragment getInstance(Bundle bundle) {
        ViewPagerFragment fragment = new ViewPagerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Both the down and the up of the back key are consumed, so nothing else reacts to the down,
     * and the exit runs once, on the up. Any other key returns false and is handled elsewhere. The
     * listener is set only on each page's ZoomImageView, so it receives keys only while that view
     * has focus.
     */
    private View.OnKeyListener pressKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    return true;
                }
                exitFragment(v);
                return true;
            }
            return false;
        }
    };

    private void exitFragment(View v) {
        // The view's tag, if any, must be an Integer; a view without a tag still pops.
        Integer position = (Integer) v.getTag();
        popFragment();
    }

    /**
     * Back stack changes are allowed only while the fragment is resumed, which keeps the pop away
     * from the period after state is saved, when the fragment manager rejects them. It also turns
     * repeated exit requests from the several exit paths into no-ops.
     */
    private void popFragment() {
        if (!isResumed()) {
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewpager, null);
        // The help view opens a titled in-app web page, using the string resource for photo
        // problems as the title.
        view.findViewById(R.id.tv_photo_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyWebActivity.launchTitlebarWeb(getActivity(), "https://mp.weixin.qq.com/s/6T2E8XL72ODiL5Szeq_p_Q",
                        getString(R.string.photo_problem));
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.viewpager);
        mask = view.findViewById(R.id.mask);
        Bundle bundle = getArguments();
        imgs = bundle.getStringArrayList("imgs");
        // Defaults to the first page when the bundle has no "position".
        position = bundle.getInt("position", 0);
        // One page is kept on each side of the current one, so at most three pages hold decoded
        // images at a time.
        viewPager.setOffscreenPageLimit(1);
        // Anonymous adapter; its methods' position parameter hides the fragment's position field.
        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return imgs.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_view_detail, null);
                ZoomImageView zoomImageView = view.findViewById(R.id.mZoomImageView);
                ZoomPreView zoomPreView = view.findViewById(R.id.zoom_image);
                // When the preview has opened it replaces the zoom image, and closing it leaves
                // the fragment.
                zoomPreView.setCallbacks(new ZoomPreView.AnimationCallback() {
                    @Override
                    public void onAnimationStart() {
                    }

                    @Override
                    public void onAnimationEnd() {
                        zoomImageView.setVisibility(View.GONE);
                        zoomPreView.setVisibility(View.VISIBLE);
                    }
                }, new ZoomPreView.AnimationCallback() {
                    @Override
                    public void onAnimationStart() {
                    }

                    @Override
                    public void onAnimationEnd() {
                        popFragment();
                    }
                });
                // A single tap requests the pop first and then closes the preview. The close
                // callback calls popFragment again, and the resumed check decides whether that
                // second call does anything.
                zoomImageView.setOnSingClickListener(new ZoomImageView.SingleClickListener() {
                    @Override
                    public void onClick() {
                        popFragment();
                        zoomPreView.closePreview();
                    }
                });
                String path = imgs.get(position);
                try {
                    // GIFs go only to the zoom image view with a fixed loop count; the preview
                    // receives no image for them.
                    if (MediaUtils.isGif(path)) {
                        GifDrawable gifDrawable = new GifDrawable(path);
                        gifDrawable.setLoopCount(100);
                        zoomImageView.setImageDrawable(gifDrawable);
                    } else {
                        File file = new File(imgs.get(position));
                        // A missing file, or a decode that returns null, leaves the page empty
                        // without any error.
                        if (file.exists()) {
                            Bitmap b = ImageUtils.decodeBitmapDownsampled(imgs.get(position));
                            if (b != null) {
                                zoomImageView.setImageDrawable(new BitmapDrawable(b));
                                // The preview gets the bitmap together with its full bounds in
                                // bitmap pixels, for example 0,0 to 1080,1920 for a 1080×1920
                                // image.
                                zoomPreView.setImage(b, new RectF(0, 0, b.getWidth(), b.getHeight()));
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                zoomImageView.setOnKeyListener(pressKeyListener);
                container.addView(view);
                return view;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The first page is selected only after the adapter is set. ViewPager clamps the index
        // into the page range.
        viewPager.setCurrentItem(position);
        // The x20 dimension sets the pixel gap shown between neighbouring pages while swiping.
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.x20));
    }
}
