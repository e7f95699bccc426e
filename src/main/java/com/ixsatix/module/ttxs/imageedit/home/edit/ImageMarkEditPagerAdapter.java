/*
 * Feeds the image-mark pager one fragment per painter, taking the page count from the shared
 * editor and giving each new fragment its position and that editor. When a page is destroyed, the
 * painter at that index is cleared as well. restoreState is overridden to do nothing, so saved
 * fragment states are not restored and getItem builds the pages again.
 */
package com.ixsatix.module.ttxs.imageedit.home.edit;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ixsatix.module.ttxs.imageedit.home.ImageMarkEditor;

public class ImageMarkEditPagerAdapter extends FragmentStatePagerAdapter {

  private ImageMarkEditor mEditorManager;

  public ImageMarkEditPagerAdapter(ImageMarkEditor editorManager, FragmentManager fm) {
    super(fm);
    mEditorManager = editorManager;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    super.destroyItem(container, position, object);
    // Runs after the base class has removed the fragment, so the painter at that index is released
    // together with its page.
    mEditorManager.clearPainterAt(position);
  }

  @Override
  public int getCount() {
    return mEditorManager.getPainterCount();
  }

  @Override
  public Fragment getItem(int position) {
    ImageMarkEditFragment fragment = ImageMarkEditFragment.newInstance();
    fragment.setPosition(position);
    fragment.setEditorManager(mEditorManager);
    return fragment;
  }

  @Override
  public void restoreState(Parcelable arg0, ClassLoader arg1) {
  }
}
