/*
 * Inflates a bottom menu with an icon at each edge and two text-and-image tabs, and forwards taps
 * on each of the four to a single OnElementMenuListener. Construction inflates the layout, looks
 * up the child views, wires the click handlers, applies XML attributes and then calls the
 * onInitialized hook for subclasses. selectLeftTab, selectRightTab and clearSelection set the
 * tabs' selected states and also make the left tab visible again after hideLeftTab.
 */
package com.ixsatix.module.ttxs.imageedit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatix.module.ttxs.photoedit.R;

/**
 * 元素编辑时的底部菜单
 */
public class ElementBottomMenuView extends LinearLayout {

    /**
     * May be null; each click handler checks it at click time, so it can be set at any point after
     * construction.
     */
    private OnElementMenuListener listener;
    private ImageView leftIconView;
    private TextImageButton leftTab;
    private TextImageButton rightTab;
    private ImageView rightIconView;


    public ElementBottomMenuView(Context context) {
        super(context);
        init(context, null);
    }

    public ElementBottomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ElementBottomMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    /**
     * bindViews must come first because the listener wiring and the attribute setters dereference
     * the found children. setClickable(true) makes this view consume taps on its empty areas
     * instead of letting them reach views beneath it.
     */
    private void init(Context context, AttributeSet attrs) {
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.layout_element_bottom_menu, this, true);
        bindViews();
        bindListeners();
        applyAttributes(context, attrs);
        onInitialized();
    }

    /**
     * The TypedArray is recycled before the values are applied, since only the extracted strings
     * and drawables are used afterwards. A missing attribute yields null, which leaves the tab
     * text unchanged and hides the tab's image view.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ElementBottomMenuView);
        String tab1Title = ta.getString(R.styleable.ElementBottomMenuView_tab1Title);
        String tab2Title = ta.getString(R.styleable.ElementBottomMenuView_tab2Title);
        Drawable leftIcon = ta.getDrawable(R.styleable.ElementBottomMenuView_leftDrawable);
        Drawable rightIcon = ta.getDrawable(R.styleable.ElementBottomMenuView_rightDrawable);
        Drawable tab1TopDrawable = ta.getDrawable(R.styleable.ElementBottomMenuView_tab1TopDrawable);
        Drawable tab2TopDrawable = ta.getDrawable(R.styleable.ElementBottomMenuView_tab2TopDrawable);
        ta.recycle();
        setLeftTab(tab1Title, tab1TopDrawable);
        setRightTab(tab2Title, tab2TopDrawable);
        setLeftIcon(leftIcon);
        setRightIcon(rightIcon);
    }

    private void bindViews() {
        leftIconView = findViewById(R.id.iv_elementBottomMenu_left);
        leftTab = findViewById(R.id.tv_elementBottomMenu_tab1);
        rightTab = findViewById(R.id.tv_elementBottomMenu_tab2);
        rightIconView = findViewById(R.id.iv_elementBottomMenu_right);
    }

    /**
     * The four handlers each forward to their own listener method; nothing fires while no listener
     * is set.
     */
    private void bindListeners() {
        leftIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftIconClick();
                }
            }
        });
        rightIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightIconClick();
                }
            }
        });

        leftTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onLeftTabClick();
                }
            }
        });

        rightTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRightTabClick();
                }
            }
        });
    }


    /**
     * Empty hook that runs at the end of construction, after the attributes are applied, for
     * subclasses to extend.
     */
    protected void onInitialized() {
    }

    /**
     * An empty title leaves the current text and visibility untouched. A non-null drawable shows
     * the tab, while a null one clears the image and hides the tab's image view.
     */
    public void setLeftTab(String title, Drawable drawable) {
        if (!TextUtils.isEmpty(title)) {
            leftTab.setText(title);
            leftTab.setVisibility(VISIBLE);
        }
        if (drawable != null) {
            leftTab.setVisibility(VISIBLE);
            leftTab.setImageDrawable(drawable);
        } else {
            leftTab.setImageDrawable(null);
            ImageView imageView = leftTab.getImageView();
            if(imageView != null){
                imageView.setVisibility(GONE);
            }
        }
    }

    /**
     * Changes only the right tab; the left tab's selected state stays as it is.
     */
    public void setRightSelected(boolean select) {
        rightTab.setSelected(select);
    }

    /**
     * Also makes the left tab visible, which undoes hideLeftTab.
     */
    public void selectLeftTab() {
        leftTab.setSelected(true);
        rightTab.setSelected(false);
        leftTab.setVisibility(View.VISIBLE);
    }

    /**
     * Same rules as setLeftTab, applied to the right tab.
     */
    public void setRightTab(String title, Drawable drawable) {
        if (!TextUtils.isEmpty(title)) {
            rightTab.setText(title);
            rightTab.setVisibility(VISIBLE);
        }
        if (drawable != null) {
            rightTab.setVisibility(VISIBLE);
            rightTab.setImageDrawable(drawable);
        } else {
            rightTab.setImageDrawable(null);
            ImageView imageView = rightTab.getImageView();
            if(imageView != null){
                imageView.setVisibility(GONE);
            }
        }
    }

    public void selectRightTab() {
        leftTab.setSelected(false);
        rightTab.setSelected(true);
        leftTab.setVisibility(View.VISIBLE);
    }

    /**
     * GONE removes the tab from layout; selectLeftTab, selectRightTab, clearSelection, or
     * setLeftTab with a title or drawable, show it again.
     */
    public void hideLeftTab(){
        leftTab.setVisibility(GONE);
    }

    /**
     * Deselects both tabs and, like the select methods, makes the left tab visible.
     */
    public void clearSelection() {
        leftTab.setSelected(false);
        rightTab.setSelected(false);
        leftTab.setVisibility(View.VISIBLE);
    }



    /**
     * Exposes the child directly, so callers can change it outside this class's visibility and
     * selection rules.
     */
    public TextImageButton getLeftButton() {
        return leftTab;
    }

    public ImageView getLeftTabIconView() {
        return leftTab.getImageView();
    }

    public TextView getLeftTabTextView() {
        return leftTab.getTextView();
    }

    public TextImageButton getRightButton() {
        return rightTab;
    }

    public ImageView getRightTabIconView() {
        return rightTab.getImageView();
    }

    public TextView getRightTabTextView() {
        return rightTab.getTextView();
    }

    public void setLeftIcon(int resId) {
        leftIconView.setImageResource(resId);
    }

    public void setLeftIcon(Drawable drawable) {
        leftIconView.setImageDrawable(drawable);
    }

    /**
     * Loading the image from the URL is left to TextImageButton.
     */
    public void setLeftTabIconUrl(String url) {
        leftTab.setImageUrl(url);
    }

    public void setOnElementMenuListener(OnElementMenuListener listener) {
        this.listener = listener;
    }

    public void setRightIcon(int resId) {
        rightIconView.setImageResource(resId);
    }

    public void setRightIcon(Drawable drawable) {
        rightIconView.setImageDrawable(drawable);
    }

    /**
     * One callback per child: two tabs and two edge icons.
     */
    public interface OnElementMenuListener {
        void onLeftTabClick();
        void onRightTabClick();
        void onLeftIconClick();
        void onRightIconClick();
    }
}
