/*
 * Feeds a caller-supplied, fixed list of fragments to a ViewPager, one page per fragment. Only the
 * current page is moved to the resumed state.
 */
package com.pelvivia.pelvivia.ui.preview.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 模板预览
 */
@Deprecated
public class TemplatePreAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mFragmentList;

    public TemplatePreAdapter(@NonNull FragmentManager fm, List<Fragment> mFragmentList) {
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mFragmentList = mFragmentList;
    }

    @Override
    public int getCount() {
        // A null list yields an empty pager instead of failing.
        return mFragmentList == null ? 0 : mFragmentList.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The pager asks only for positions below getCount, so the index stays within the list.
        return mFragmentList.get(position);
    }
}
