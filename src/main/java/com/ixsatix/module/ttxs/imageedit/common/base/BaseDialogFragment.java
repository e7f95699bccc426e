/*
 * Shows and dismisses a dialog fragment without throwing after the host activity has saved its
 * state. showAllowingLoss sets DialogFragment's private dismissed and shown-by-me flags through
 * reflection, then adds the fragment with a transaction committed allowing state loss, so a later
 * dismiss still closes the dialog. If reflection fails it falls back to the regular show and
 * reports any exception from that.
 */
package com.ixsatix.module.ttxs.imageedit.common.base;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixsatix.shadowinterface.manager.ShadowManager;

import java.lang.reflect.Field;

public class BaseDialogFragment extends DialogFragment {

    @Override
    public void dismiss() {
        // Without a fragment manager the fragment is not attached, so there is nothing to remove.
        if(getFragmentManager() == null)
            return;

        super.dismissAllowingStateLoss();
    }

    /**
     * 解决DialogFragment在Activity#onStop()以后显示抛出异常的问题
     * <p>
     * （1）使用FragmentManager#beginTransaction -> FragmentTransaction#add 替代 DialogFragment#show/#showNow
     * （2）修改mShownByMe变量值为true，并且使用dismissInternal时走 dialog.dismiss
     * <p>
     * （存在风险的可能）主要是针对于DialogFragment#dismissInternal(boolean, boolean)方法的特殊处理
     */
    public void showAllowingLoss(FragmentManager manager, String tag) {
        try {
            Field dismissedField = DialogFragment.class.getDeclaredField("mDismissed");
            dismissedField.setAccessible(true);
            dismissedField.set(this, false);

            Field shownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMeField.setAccessible(true);
            shownByMeField.set(this, true);
        } catch (Exception e) {
            try {
                show(manager, tag);
            } catch (Exception e1) {
                ShadowManager.getCrashReportBridge().postCatchedException(e1);
            }
            // Return here so the transaction below does not add the fragment a second time after
            // show.
            return;
        }

        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

}
