/*
 * Shows a vertical column of tabs inside a FrameLayout, built from a list of TabItemProvider
 * entries. setTabData copies the entries and calls rebuildTabs. For each entry, rebuildTabs
 * inflates a title-and-icon view when getTabCount() returns 1, or an avatar view when it returns
 * 0; for avatar tabs the title string is loaded as the image through Glide. It then styles every
 * tab with updateTabStyles. Clicks, selectTab and setCurrentTab store the selected index, repaint
 * every tab's selected or unselected look, and notify the TabSelectionListener where the path
 * calls it. The view also takes TabTitle events from EventBus to swap the avatar image, and it
 * keeps the selected index across instance-state save and restore.
 */
package com.ixsatix.foundations.uikit.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.imageloader.glideModule.GlideApp;
import com.ixsatix.foundations.uikit.R;
import com.ixsatix.foundations.uikit.tablayout.fragment.FragmentTabSwitcher;
import com.ixsatix.foundations.uikit.tablayout.listener.TabItemProvider;
import com.ixsatix.foundations.uikit.tablayout.listener.TabSelectionListener;
import com.ixsatix.foundations.uikit.tablayout.model.TabTitle;
import com.ixsatix.foundations.uikit.widget.GDCircleImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VerticalTabLayout extends FrameLayout {

    private Context context;
    /**
     * Private copy filled by setTabData. Index i here matches the tag that rebuildTabs puts on the
     * i-th tab view, and click handlers use that tag to look entries up.
     */
    private ArrayList<TabItemProvider> tabEntities = new ArrayList<>();
    private TabSelectionListener tabSelectListener;
    private int lastTab;
    private LinearLayout tabContainer;
    /**
     * Index of the selected tab, 0 by default. It is saved under "mCurrentTab" and compared
     * against each position when tabs are styled or bound.
     */
    private int currentTab;
    /**
     * Entry count at the last rebuildTabs. The styling and selection loops use this value, not
     * tabEntities.size().
     */
    private int tabCount;

    /**
     * layout_height为具体数值时，这里保存它的px值
     */
    private int layoutHeight;
    private int indicatorStyle = 0;

    private int tabSelectBgColor;
    private int tabUnselectBgColor;
    private boolean ready = true;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private FragmentTabSwitcher pageChangeListener;
    private boolean tabSpaceEqual;
    private float tabWidth, tabHeight;
    private float textSize;
    private int textSelectColor;
    private int textUnselectColor;
    /**
     * Holds one of NOT_BOLD, BOLD_WHEN_SELECT or BOLD_BOTH. applyTabStyle handles NOT_BOLD and
     * BOLD_BOTH, while updateBottomTabState toggles bold only for BOLD_WHEN_SELECT.
     */
    private int textBold;
    private boolean textAllCaps;
    private float tabPadding;

    private boolean iconVisible;
    private int iconGravity;

    private float iconWidth;
    private float iconHeight;
    private float iconMargin;

    private SparseArray<Boolean> selectionCache = new SparseArray<>();

    /**
     * Space below each title-and-icon tab (8dp). Avatar tabs are added without a bottom margin.
     */
    private int tabBottomMargin;

    /**
     * The last entry with getTabCount() == 0 that rebuildTabs met. onEventMainThread writes
     * incoming titles into it.
     */
    private TabItemProvider currentItem;
    /**
     * Avatar image view last bound or refreshed. Both bindIconTab and updateIconTabState overwrite
     * it, so after a selection pass it points to the last avatar tab visited.
     */
    private GDCircleImageView currentAvatarView;

    public VerticalTabLayout(Context context) {
        this(context, null, 0);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A FrameLayout skips onDraw unless this flag is cleared. Turning clipping off lets tab
        // children draw beyond their bounds.
        setWillNotDraw(false);
        setClipChildren(false);
        setClipToPadding(false);

        this.context = context;
        tabContainer = new LinearLayout(context);
        tabContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        tabContainer.setOrientation(LinearLayout.VERTICAL);

        // The container is the only direct child. Every tab view is added to it, so child index
        // equals tab position.
        addView(tabContainer);

        initAttributes(context, attrs);
        //get layout_height
        String height = attrs == null ? null : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height");
        // Compares the raw attribute with the string forms of MATCH_PARENT and WRAP_CONTENT ("-1"
        // and "-2"). Only a concrete size goes on to be resolved into pixels.
        if (height == null || height.equals(ViewGroup.LayoutParams.MATCH_PARENT + "") ||
                height.equals(ViewGroup.LayoutParams.WRAP_CONTENT + "")) {
            // 未设置或为match_parent、wrap_content时无需保存
        } else {
            int[] systemAttrs = {android.R.attr.layout_height};
            TypedArray a = context.obtainStyledAttributes(attrs, systemAttrs);
            // Turns a dimension into pixels for the current display. For example,
            // layout_height="200dp" at density 2 stores 400.
            layoutHeight = a.getDimensionPixelSize(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            a.recycle();
        }
        // Registering here lets onEventMainThread receive TabTitle events until the view is
        // detached; onAttachedToWindow registers it again when it is reattached.
        EventBus.getDefault().register(this);

    }

    /**
     * Builds an avatar tab. An empty title shows the default avatar drawable; any other title is
     * handed to Glide as the image source. A click on a different tab goes through selectTab,
     * which also notifies the listener; a click on the current tab reports a reselect. The caller
     * must set the view's tag first, because the entry is looked up by tag.
     */
    private void bindIconTab(final int position, View tabView) {
        GDCircleImageView icon = tabView.findViewById(R.id.iv_profile_image);
        currentAvatarView = icon;
        // rebuildTabs sets the tag to the same index as position, so this reads the same entry.
        TabItemProvider tab = tabEntities.get((Integer) tabView.getTag());
        if (TextUtils.isEmpty(tab.getTitle())) {
            icon.setImageResource(R.drawable.mine_user_default_avator);
        } else {
            GlideApp.with(this).load(tab.getTitle()).into(icon);
        }

        icon.setSelected(position == currentTab);

        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (currentTab != position) {
                    selectTab(position);
                } else if (tabSelectListener != null) {
                    tabSelectListener.onTabReselected(position);
                }
            }
        });
        LinearLayout.LayoutParams lp_tab = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Inserted at its own position with full width and wrap-content height, so the child order
        // follows the entry order.
        tabContainer.addView(tabView, position, lp_tab);
    }

    /**
     * Called on every selection pass, not only for the tab that changed. It toggles the selected
     * state and reloads the image, so each avatar tab triggers a new Glide load per selection
     * change.
     */
    private void updateIconTabState(int position, boolean isSelect) {
        View tabView = tabContainer.getChildAt(position);
        GDCircleImageView icon = tabView.findViewById(R.id.iv_profile_image);
        icon.setSelected(isSelect);
        currentAvatarView = icon;
        TabItemProvider tab = tabEntities.get(position);
        if (TextUtils.isEmpty(tab.getTitle())) {
            currentAvatarView.setImageResource(R.drawable.mine_user_default_avator);
        } else {
            GlideApp.with(this).load(tab.getTitle()).into(currentAvatarView);
        }
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Missing attributes fall back to the defaults below. The background colours and the
        // bottom margin are fixed values and are not read from XML.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonTabLayout);
        textSize = ta.getDimension(R.styleable.CommonTabLayout_tl_textsize, spToPx(14));
        textSelectColor = ta.getColor(R.styleable.CommonTabLayout_tl_textSelectColor, Color.parseColor("#ffffff"));
        textUnselectColor = ta.getColor(R.styleable.CommonTabLayout_tl_textUnselectColor, Color.parseColor("#AAffffff"));
        textBold = ta.getInt(R.styleable.CommonTabLayout_tl_textBold, 0);
        textAllCaps = ta.getBoolean(R.styleable.CommonTabLayout_tl_textAllCaps, false);

        iconVisible = ta.getBoolean(R.styleable.CommonTabLayout_tl_iconVisible, true);
        iconGravity = ta.getInt(R.styleable.CommonTabLayout_tl_iconGravity, Gravity.TOP);
        iconWidth = ta.getDimension(R.styleable.CommonTabLayout_tl_iconWidth, dpToPx(0));
        iconHeight = ta.getDimension(R.styleable.CommonTabLayout_tl_iconHeight, dpToPx(0));
        iconMargin = ta.getDimension(R.styleable.CommonTabLayout_tl_iconMargin, dpToPx(2.5f));

        tabSpaceEqual = ta.getBoolean(R.styleable.CommonTabLayout_tl_tab_space_equal, true);
        // A default of dpToPx(-1) stays negative. At density 2, -2 + 0.5 = -1.5 truncates to -1,
        // which marks "no fixed width" for the tabPadding check below.
        tabWidth = ta.getDimension(R.styleable.CommonTabLayout_tl_tab_width, dpToPx(-1));
        tabHeight = ta.getDimension(R.styleable.CommonTabLayout_tl_tab_height, dpToPx(-1));
        // Default padding is 0 when tabs are spaced equally or have a positive fixed width.
        // Otherwise it is 10dp.
        tabPadding = ta.getDimension(R.styleable.CommonTabLayout_tl_tab_padding, tabSpaceEqual || tabWidth > 0 ? dpToPx(0) : dpToPx(10));
        tabSelectBgColor = Color.parseColor("#FFF0F6FF");
        tabUnselectBgColor = Color.parseColor("#FFFFFFFF");
        tabBottomMargin = DensityUtils.dpToPx(context, 8);

        ta.recycle();
    }

    /**
     * Title-and-icon tabs get full styling. Any other tab only gets its vertical padding.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            if (tabEntities.get(i).getTabCount() == 1) {
                applyTabStyle(i);
            } else {
                applyUnselectedPadding(i);
            }
        }
    }

    private void applyUnselectedPadding(int position) {
        View tabView = tabContainer.getChildAt(position);
        int padding = (int) tabPadding;
        tabView.setPadding(0, padding, 0, padding);
    }

    /**
     * Binds a title-and-icon tab and first shows getSelectedIconRes, which this class uses for the
     * unselected state. Unlike the avatar path, a click calls setCurrentTab and then onTabSelected
     * directly; the outcome matches selectTab.
     */
    private void bindTabView(final int position, View tabView) {
        TextView tvTabTitle = tabView.findViewById(R.id.tv_tab_title);
        tvTabTitle.setText(tabEntities.get(position).getTitle());
        ImageView ivTabIcon = tabView.findViewById(R.id.iv_tab_icon);
        ivTabIcon.setImageResource(tabEntities.get(position).getSelectedIconRes());
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (currentTab != position) {
                    setCurrentTab(position);
                    if (tabSelectListener != null) {
                        tabSelectListener.onTabSelected(position);
                    }
                } else if (tabSelectListener != null) {
                    tabSelectListener.onTabReselected(position);
                }
            }
        });
        LinearLayout.LayoutParams lp_tab = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp_tab.bottomMargin = tabBottomMargin;
        tabContainer.addView(tabView, position, lp_tab);
    }

    /**
     * Swaps title colour and icon for one tab. The selected state uses getIconRes and the
     * unselected state uses getSelectedIconRes, as in applyTabStyle. Bold changes here only under
     * BOLD_WHEN_SELECT.
     */
    private void updateBottomTabState(int position, boolean isSelect) {
        View tabView = tabContainer.getChildAt(position);
        TextView tvTabTitle = tabView.findViewById(R.id.tv_tab_title);
        tvTabTitle.setTextColor(isSelect ? textSelectColor : textUnselectColor);
        ImageView ivTabIcon = tabView.findViewById(R.id.iv_tab_icon);
        TabItemProvider tabItemProvider = tabEntities.get(position);
        ivTabIcon.setImageResource(isSelect ? tabItemProvider.getIconRes() : tabItemProvider.getSelectedIconRes());
        if (textBold == BOLD_WHEN_SELECT) {
            tvTabTitle.getPaint().setFakeBoldText(isSelect);
        }
    }

    /**
     * 更新单个tab的样式
     */
    private void applyTabStyle(int position) {
        // Re-applies padding, text colour and size, bold mode and icon layout from the current
        // fields, so a setter change takes effect on the next updateTabStyles call.
        View tabView = tabContainer.getChildAt(position);
        boolean isSelected = (position == currentTab);
        int padding = (int) tabPadding;
        tabView.setPadding(0, padding, 0, padding);
        //tab_title
        TextView tabTitle = tabView.findViewById(R.id.tv_tab_title);
        tabTitle.setTextColor(isSelected ? textSelectColor : textUnselectColor);
        tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // Uppercases the text already shown. Setting textAllCaps back to false leaves it uppercase
        // until rebuildTabs rebinds the titles.
        if (textAllCaps) {
            tabTitle.setText(tabTitle.getText().toString().toUpperCase());
        }

        if (textBold == BOLD_BOTH) {
            tabTitle.getPaint().setFakeBoldText(true);
        } else if (textBold == NOT_BOLD) {
            tabTitle.getPaint().setFakeBoldText(false);
        }

        //tab—_icon
        ImageView tabIcon = tabView.findViewById(R.id.iv_tab_icon);
        if (iconVisible) {
            tabIcon.setVisibility(View.VISIBLE);
            TabItemProvider provider = tabEntities.get(position);
            tabIcon.setImageResource(position == currentTab ? provider.getIconRes() : provider.getSelectedIconRes());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconWidth <= 0 ? LinearLayout.LayoutParams.WRAP_CONTENT : (int) iconWidth,
                    iconHeight <= 0 ? LinearLayout.LayoutParams.WRAP_CONTENT : (int) iconHeight);

            // Puts the margin on the side of the icon that faces the title. With the default
            // Gravity.TOP it becomes a bottom margin of 2.5dp.
            if (iconGravity == Gravity.LEFT) {
                lp.rightMargin = (int) iconMargin;
            } else if (iconGravity == Gravity.RIGHT) {
                lp.leftMargin = (int) iconMargin;
            } else if (iconGravity == Gravity.BOTTOM) {
                lp.topMargin = (int) iconMargin;
            } else {
                lp.bottomMargin = (int) iconMargin;
            }

            tabIcon.setLayoutParams(lp);
        } else {
            tabIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Visits every tab so that exactly the one at position looks selected. A position outside
     * 0..tabCount-1 leaves all tabs unselected.
     */
    private void updateTabSelection(int position) {
        for (int i = 0; i < tabCount; ++i) {
            boolean isSelect = i == position;
            if (tabEntities.get(i).getTabCount() == 1) {
                updateBottomTabState(i, isSelect);
            } else {
                updateIconTabState(i, isSelect);
            }
        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 2.5dp at density 3
     * gives 7.5 + 0.5, which truncates to 8.
     */
    protected int dpToPx(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Throws away every tab view and inflates new ones, then restyles them. Selection is drawn
     * from the current currentTab, so the chosen index survives a rebuild.
     */
    public void rebuildTabs() {
        tabContainer.removeAllViews();
        tabCount = tabEntities.size();
        View tabView;
        for (int i = 0; i < tabCount; ++i) {
            if (tabEntities.get(i).getTabCount() == 1) {
                tabView = View.inflate(context, R.layout.layout_v_tab_bottom, null);
                tabView.setTag(i);
                bindTabView(i, tabView);
            } else if (tabEntities.get(i).getTabCount() == 0) {
                currentItem = tabEntities.get(i);
                tabView = View.inflate(context, R.layout.layout_tab_icon, null);
                tabView.setTag(i);
                bindIconTab(i, tabView);
            }
        }

        updateTabStyles();
    }

    /**
     * 选中Tab
     *
     * @param position 要选中的下标
     */
    public void selectTab(int position) {
        // Same path as a tab click: updates the visuals through setCurrentTab, then tells the
        // listener.
        setCurrentTab(position);
        if (tabSelectListener != null) {
            tabSelectListener.onTabSelected(position);
        }
    }

    /**
     * sp转px
     *
     * @param spValue sp值
     * @return px值
     */
    protected int spToPx(float spValue) {
        // scaledDensity includes the user's font-size setting. For example, 14sp at 3.0 gives
        // 42.5, which truncates to 42px.
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public FragmentTabSwitcher getFragmentManager() {
        return pageChangeListener;
    }

    public int getIconGravity() {
        return iconGravity;
    }

    public float getIconHeight() {
        return iconHeight;
    }

    public float getIconMargin() {
        return iconMargin;
    }

    public float getIconWidth() {
        return iconWidth;
    }

    public int getIndicatorStyle() {
        return indicatorStyle;
    }

    public int getTabCount() {
        return tabCount;
    }

    public float getTabPadding() {
        return tabPadding;
    }

    public float getTabWidth() {
        return tabWidth;
    }

    public int getTextBold() {
        return textBold;
    }

    public int getTextSelectColor() {
        return textSelectColor;
    }

    public int getTextUnselectColor() {
        return textUnselectColor;
    }

    public float getTextsize() {
        return textSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount <= 0) {
            return;
        }
    }

    private static final int NOT_BOLD = 0; //不设置字体粗细
    private static final int BOLD_WHEN_SELECT = 1; //选中时字体加粗，未选中不加粗
    private static final int BOLD_BOTH = 2; //选中与未选中都加粗

    /**
     * Runs on the main thread, so touching views here is allowed. It only acts when an avatar
     * entry exists: it stores the new title on that entry and reloads currentAvatarView from it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TabTitle tabTitle) {
        if (currentItem != null) {
            currentItem.setTitle(tabTitle.getTitle());
            if (TextUtils.isEmpty(tabTitle.getTitle())) {
                currentAvatarView.setImageResource(R.drawable.mine_user_default_avator);
            } else {
                GlideApp.with(this).load(tabTitle.getTitle()).into(currentAvatarView);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor has already registered, and EventBus throws if the same subscriber
        // registers twice. The check makes re-registration happen only after a detach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering drops the bus's reference to this view, so detached views stop receiving
        // TabTitle events.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Reads back the Bundle built by onSaveInstanceState and unwraps the superclass state it
        // holds.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            currentTab = bundle.getInt("mCurrentTab");
            state = bundle.getParcelable("instanceState");
            // Visuals are refreshed only when tabs already exist and the index is not 0. Restoring
            // does not notify the listener.
            if (currentTab != 0 && tabContainer.getChildCount() > 0) {
                updateTabSelection(currentTab);
            }
        }
        // Passes the unwrapped superclass state on, not the Bundle.
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the superclass state together with the selected index so onRestoreInstanceState
        // can split them again.
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putInt("mCurrentTab", currentTab);
        return bundle;
    }

    /**
     * Changes the selection without notifying the TabSelectionListener; selectTab adds that call.
     * The index is not range-checked.
     */
    public void setCurrentTab(int currentTab) {
        lastTab = this.currentTab;
        this.currentTab = currentTab;
        updateTabSelection(currentTab);
        if (pageChangeListener != null) {
            pageChangeListener.selectTab(currentTab);
        }
        invalidate();
    }

    public void setIconGravity(int iconGravity) {
        this.iconGravity = iconGravity;
        // Rebuilds the tabs entirely, unlike the other setters, which only restyle existing views.
        rebuildTabs();
    }

    public void setIconHeight(float iconHeight) {
        // Takes dp and stores pixels. For example, 24 at density 2 stores 48.
        this.iconHeight = dpToPx(iconHeight);
        updateTabStyles();
    }

    public void setIconMargin(float iconMargin) {
        this.iconMargin = dpToPx(iconMargin);
        updateTabStyles();
    }

    public void setIconVisible(boolean iconVisible) {
        this.iconVisible = iconVisible;
        updateTabStyles();
    }

    public void setIconWidth(float iconWidth) {
        this.iconWidth = dpToPx(iconWidth);
        updateTabStyles();
    }

    public void setIndicatorStyle(int indicatorStyle) {
        this.indicatorStyle = indicatorStyle;
        invalidate();
    }

    public void setOnTabSelectListener(TabSelectionListener listener) {
        this.tabSelectListener = listener;
    }

    public void setTabData(ArrayList<TabItemProvider> tabEntities) {
        if (tabEntities == null || tabEntities.size() == 0) {
            // Rejects null or empty input before touching the current entries, so a failed call
            // leaves the existing tabs in place.
            throw new IllegalStateException("TabEntitys can not be NULL or EMPTY !");
        }

        this.tabEntities.clear();
        // Copies the caller's entries, so later changes to the caller's list show only after
        // another setTabData call.
        this.tabEntities.addAll(tabEntities);
        rebuildTabs();
    }

    public void setTabPadding(float tabPadding) {
        this.tabPadding = dpToPx(tabPadding);
        updateTabStyles();
    }

    public void setTabSpaceEqual(boolean tabSpaceEqual) {
        this.tabSpaceEqual = tabSpaceEqual;
        updateTabStyles();
    }

    public void setTabWidth(float tabWidth) {
        this.tabWidth = dpToPx(tabWidth);
        updateTabStyles();
    }

    public void setTextAllCaps(boolean textAllCaps) {
        this.textAllCaps = textAllCaps;
        updateTabStyles();
    }

    public void setTextBold(int textBold) {
        this.textBold = textBold;
        updateTabStyles();
    }

    public void setTextSelectColor(int textSelectColor) {
        this.textSelectColor = textSelectColor;
        updateTabStyles();
    }

    public void setTextUnselectColor(int textUnselectColor) {
        this.textUnselectColor = textUnselectColor;
        updateTabStyles();
    }

    public void setTextsize(float textsize) {
        // Takes sp and stores pixels through spToPx, which is the unit applyTabStyle passes to
        // setTextSize.
        this.textSize = spToPx(textsize);
        updateTabStyles();
    }
}
