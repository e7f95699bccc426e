/*
 * A horizontal tab bar whose child views are tabs, each paired with the child at the same index
 * inside menuContainer, which holds the drop-down panels. Tapping a tab calls switchMenu, which
 * shows that tab's panel and hides every other one. openIndex records the tab that is open and is
 * -1 when none is. closeMenu, setSelectedNum and setTabText act only on the open tab, so they do
 * nothing while openIndex is -1. A tab that is not open shows either its arrow indicator or its
 * selection count, depending on whether the count text is "0".
 */
package com.evrinia.daydaytobusiness.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvivia.pelvivia.R;

import java.util.List;

public class DropDownMenu extends LinearLayout {

    /**
     * Holds the index of the tab whose panel is showing, or -1 when none is; switchMenu sets it
     * and closeMenu resets it.
     */
    private int openIndex = -1;
    private int tabLayoutId;
    private int tabColor = 0x88888888;
    private int tabTextSize = 14;
    private int menuLayoutId;
    private int menuWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private FrameLayout menuContainer;
    private View maskView;
    private List<String> tabTitles;

    public DropDownMenu(Context context) {
        super(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        // The attributes are read by position in the styleable array, not by named constants, and
        // each one falls back to its field's initial value when the attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DropDownMenu);
        tabLayoutId = typedArray.getResourceId(2, tabLayoutId);
        tabColor = typedArray.getColor(1, tabColor);
        tabTextSize = typedArray.getDimensionPixelSize(3, tabTextSize);
        menuLayoutId = typedArray.getResourceId(0, menuLayoutId);
        typedArray.recycle();
    }

    /**
     * Walks every child: the target tab either closes (if already open) or opens its panel, and
     * every other tab is deselected and has its panel hidden. For example, with openIndex 2,
     * tapping child 2 closes the menu, while tapping child 1 shows panel 1, sets openIndex to 1
     * and restores child 2's indicator.
     */
    private void switchMenu(View target) {
        View v;
        ImageView open;
        TextView numSelect;
        TextView title;
        System.out.println(openIndex);
        for (int i = 0; i < getChildCount(); i++) {
            if (target == getChildAt(i)) {
                if (openIndex == i) {
                    closeMenu();
                } else {
                    // Only the step from closed to open shows the container and mask with entry
                    // animations; moving straight from one tab to another skips them.
                    if (openIndex == -1) {
                        menuContainer.setVisibility(VISIBLE);
                        menuContainer.setAnimation(AnimationUtils.loadAnimation(getContext(), com.ixsatix.ab.R.anim.dd_menu_in));
                        maskView.bringToFront();
                        maskView.setVisibility(VISIBLE);
                        maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), com.ixsatix.ab.R.anim.dd_mask_in));
                    }
                    // The mask is raised first and the container after it, so the panel ends up
                    // drawn above the mask.
                    menuContainer.bringToFront();
                    // Assumes menuContainer has a child at every tab index i.
                    menuContainer.getChildAt(i).setVisibility(VISIBLE);
                    openIndex = i;

                    v = getChildAt(openIndex);
                    open = v.findViewById(com.ixsatix.ab.R.id.iv_open_indicator);
                    numSelect = v.findViewById(com.ixsatix.ab.R.id.tv_select_num);
                    title = v.findViewById(com.ixsatix.ab.R.id.tv_tab_title);
                    open.setSelected(true);
                    title.setSelected(true);
                    // The open tab always shows its arrow and hides the count.
                    numSelect.setVisibility(GONE);
                    open.setVisibility(VISIBLE);
                }
            } else {
                v = getChildAt(i);
                open = v.findViewById(com.ixsatix.ab.R.id.iv_open_indicator);
                numSelect = v.findViewById(com.ixsatix.ab.R.id.tv_select_num);
                title = v.findViewById(com.ixsatix.ab.R.id.tv_tab_title);
                open.setSelected(false);
                title.setSelected(false);
                // Count text "0" means nothing is selected, so the arrow shows; any other count
                // replaces the arrow.
                if (!"0".contentEquals(numSelect.getText())){
                    open.setVisibility(GONE);
                    numSelect.setVisibility(VISIBLE);
                }else{
                    numSelect.setVisibility(GONE);
                    open.setVisibility(VISIBLE);
                }

                menuContainer.getChildAt(i).setVisibility(GONE);
            }
        }
    }

    /**
     * Restores the open tab's indicator by the same "0" rule as switchMenu, then hides the
     * container and the mask with exit animations; when nothing is open it does nothing.
     */
    public void closeMenu() {
        if (openIndex != -1) {
            View v = getChildAt(openIndex);
            ImageView open = v.findViewById(com.ixsatix.ab.R.id.iv_open_indicator);
            TextView numSelect = v.findViewById(com.ixsatix.ab.R.id.tv_select_num);
            TextView title = v.findViewById(com.ixsatix.ab.R.id.tv_tab_title);
            open.setSelected(false);
            title.setSelected(false);
            if (!"0".contentEquals(numSelect.getText())){
                open.setVisibility(GONE);
                numSelect.setVisibility(VISIBLE);
            }else{
                numSelect.setVisibility(GONE);
                open.setVisibility(VISIBLE);
            }
            menuContainer.setVisibility(GONE);
            menuContainer.setAnimation(AnimationUtils.loadAnimation(getContext(), com.ixsatix.ab.R.anim.dd_menu_out));
            maskView.setVisibility(GONE);
            maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), com.ixsatix.ab.R.anim.dd_mask_out));
            openIndex = -1;
        }
    }

    public void setMenuWidth(int menuWidth) {
        this.menuWidth = menuWidth;
    }

    /**
     * Writes the count into the open tab; it stays hidden until the tab closes, because switchMenu
     * and closeMenu decide its visibility. A count of 3 gives the text "3" and a bold title; 0
     * gives the default typeface.
     */
    public void setSelectedNum(int num) {
        if (openIndex != -1) {
            ((TextView) getChildAt(openIndex).findViewById(com.ixsatix.ab.R.id.tv_select_num)).setText(num + "");
            TextView title = (TextView) getChildAt(openIndex).findViewById(com.ixsatix.ab.R.id.tv_tab_title);
            if (num == 0) {
                title.setTypeface(Typeface.DEFAULT);
            } else {
                title.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }

    /**
     * 设置 tab 是否可点击（每隔一个子视图）
     *
     * @param clickable
     */
    public void setTabClickable(boolean clickable) {
        // Steps by two, so only children 0, 2, 4, … change.
        for (int i=0;i<getChildCount();i+=2) {
            getChildAt(i).setClickable(clickable);
        }
    }

    /**
     * 设置 显示的tab名称
     *
     * @param tabText
     */
    public void setTabText(String tabText) {
        if (openIndex != -1) {
            TextView tv = (TextView) getChildAt(openIndex).findViewById(com.ixsatix.ab.R.id.tv_tab_title);
            tv.setText(tabText);
            // The title keeps the normal typeface only when it equals the tabTitles entry at the
            // same index; any other text is shown in bold.
            if (tv.getText().equals(tabTitles.get(openIndex))) {
                tv.setTypeface(Typeface.DEFAULT);
            } else {
                tv.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }


}
