/*
 * Base fragment that keeps itself subscribed to the default EventBus from onCreate to onDestroy
 * and hands runtime permission results to EasyPermissions, which answers through the granted and
 * denied hooks that subclasses override. Both registration steps are guarded by isRegistered, so a
 * repeated register or unregister is skipped rather than attempted twice.
 */
package com.ixsatix.foundations.framework;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ixsatix.foundations.framework.event.ChildFragmentHost;
import com.ixsatix.foundations.framework.event.IxsatixEvent;
import com.ixsatix.foundations.framework.permissions.EasyPermissions;
import com.ixsatix.foundations.sdk.base.BaseFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class IxsatixFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    public void addChildFragment(Fragment commentOnDoodle) {
    }

    public void addChildFragment(ChildFragmentHost activityHost) {
    }

    public void removeChildFragment() {
    }

    @Subscribe
    public void onIxsatixEvent(IxsatixEvent event) {
    }

    @Override
    public void onPermissionsGranted(int requestCode,
                                     List<String> permissions) {

    }

    @Override
    public void onPermissionsDenied(int requestCode,
                                    List<String> permissions) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing this as the callbacks target is what routes the outcome back into
        // onPermissionsGranted and onPermissionsDenied above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
