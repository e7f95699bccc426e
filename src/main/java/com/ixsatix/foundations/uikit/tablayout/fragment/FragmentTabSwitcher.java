/*
 * Switches the visible tab among fragments that are already attached to a FragmentManager, showing
 * the chosen one and hiding the rest. selectTab first pops the whole back stack, then records the
 * shown fragment and its index.
 */
package com.ixsatix.foundations.uikit.tablayout.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

public class FragmentTabSwitcher {

    private int currentIndex;
    private ArrayList<Fragment> fragments;
    private FragmentManager fragmentManager;
    private Fragment currentFragment;

    /**
     * The fragments must already be added to the given manager; selectTab only shows and hides them.
     */
    public FragmentTabSwitcher(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
    }

    public void clearBackStack() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack, and the
        // pop is queued rather than run at once.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * 重新选择页面
     *
     * @param position 位置
     */
    public void selectTab(int position) {
        clearBackStack();
        for (int i = 0; i < fragments.size(); i++) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            final Fragment fragment = fragments.get(i);
            if (i == position) {
                transaction.show(fragment);
                currentFragment = fragment;
            } else {
                transaction.hide(fragment);
            }
            // Each fragment gets its own committed transaction, so one call commits as many
            // transactions as there are fragments.
            transaction.commit();
        }
        currentIndex = position;
    }
}
