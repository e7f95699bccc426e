/*
 * Supplies one ImageMarkEditFragment per editor held by an EditorManager to a ViewPager. Before a
 * fragment is attached, the adapter gives it its page index, the shared manager and the image-mark
 * flag. The page count follows the manager's editor count, and every page is reported as changed,
 * so a data-set change rebuilds all pages.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.adapter;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ixsatix.module.ttxs.imageedit.home.EditorManager;
import com.ixsatix.module.ttxs.imageedit.module.home.ui.ImageMarkEditFragment;

public class ImageMarkEditPagerAdapter extends FragmentStatePagerAdapter {

    private EditorManager mEditorManager;
    private boolean mIsImageMark;

    public ImageMarkEditPagerAdapter(@NonNull EditorManager editorManager, @NonNull FragmentManager fm, boolean isImageMark) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps off-screen pages at STARTED, so only the
        // visible editor page is resumed.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mEditorManager = editorManager;
        mIsImageMark = isImageMark;
    }

    @Override
    public int getCount() {
        return mEditorManager.getEditorCount();
    }

    /**
     * Saved pager state is ignored, so after recreation the adapter has no cached fragments and
     * builds each page fresh through getItem.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Fragment getItem(int position) {
        ImageMarkEditFragment imageMarkEditFragment = ImageMarkEditFragment.newInstance();
        imageMarkEditFragment.setPosition(position);
        imageMarkEditFragment.setEditorManager(mEditorManager);
        imageMarkEditFragment.setImageMark(mIsImageMark);
        return imageMarkEditFragment;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes every notifyDataSetChanged destroy and re-create all pages, which
        // picks up added or removed editors.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
