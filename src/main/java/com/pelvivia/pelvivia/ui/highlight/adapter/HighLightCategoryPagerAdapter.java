/*
 * Feeds a FragmentStatePagerAdapter from a prebuilt list of fragments, one per page. Each page
 * title comes from the category at the same index in a second list, so the two lists must line up
 * by index.
 */
package com.pelvivia.pelvivia.ui.highlight.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ixsatix.shadowinterface.beans.highlight.HighLightCategoryBean;

import java.util.ArrayList;
import java.util.List;

public class HighLightCategoryPagerAdapter extends FragmentStatePagerAdapter {

    protected List<Fragment> mFragmentList;
    protected List<HighLightCategoryBean> datas;

    /**
     * This constructor leaves mFragmentList null, so isEmpty is true and the pager shows no pages.
     */
    public HighLightCategoryPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public HighLightCategoryPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<HighLightCategoryBean> datas) {
        super(fm);
        // A null fragment list becomes an empty list, which gives zero pages but makes isEmpty
        // false.
        mFragmentList = fragmentList == null ? new ArrayList<>() : fragmentList;
        this.datas = datas;
    }

    @Override
    public Fragment getItem(int position) {
        return isEmpty() ? null : mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return isEmpty() ? 0 : mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // datas is not null-checked and needs an entry for every fragment position.
        return datas.get(position).getName();
    }

    /**
     * True only when no fragment list was ever given; an empty list does not count.
     */
    public boolean isEmpty() {
        return mFragmentList == null;
    }
}
