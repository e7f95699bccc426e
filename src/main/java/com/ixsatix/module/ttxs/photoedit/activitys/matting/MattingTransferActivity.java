/*
 * Hosts the matting editor by placing one of two fragments in its content container:
 * MattingFragment, used when the offline choice is stored or there is no network, and
 * NewMattingFragment, used when the online choice is stored and the network is up. Callers open it
 * through start(), which reports an analytics event, picks the pad subclass on pads and always
 * asks for a result. When the image path begins with "http", the image is first downloaded into
 * mattingDir or taken from a file already there. Only then does loadFragment choose the fragment
 * from the stored guide preferences and network state.
 */
package com.ixsatix.module.ttxs.photoedit.activitys.matting;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper;
import com.ixsatix.foundations.dialog.HLGAlertDialog;
import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.download.DownloadManager;
import com.ixsatix.foundations.sdk.core.AppUtils;
import com.ixsatix.foundations.sdk.core.DeviceUtils;
import com.ixsatix.foundations.sdk.core.NetworkUtils;
import com.ixsatix.foundations.uikit.dialog.LoadingDialog;
import com.ixsatix.module.ttxs.imageedit.util.TabletChecker;
import com.ixsatix.module.ttxs.photoedit.PhotoEditGuidePrefs;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.module.ttxs.photoedit.dialog.ConfirmDialog;
import com.ixsatix.module.tools.base.photoedit.storage.StoragePaths;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

import java.io.File;

public class MattingTransferActivity extends IxsatixActivity {
    /**
     * Download cache root; every remote image is stored below it by host and path, so a second
     * open of the same URL skips the download.
     */
    public static String mattingDir = StoragePaths.templateEditDir + File.separator + "matting";

    private MattingFragment mattingFragment;
    private NewMattingFragment newMattingFragment;
    private String imagePath;
    private boolean forResult;
    private boolean isNewMatting;
    private LoadingDialog loadingDialog = null;

    private String scene;


    /**
     * Maps a URL to its cache file using host plus path, so host H with path /a/b.png becomes
     * mattingDir/H/a/b.png; the query string is not part of the name, so URLs differing only by
     * query share one file.
     */
    private File toLocalFile(String url) {
        Uri uri = Uri.parse(url);
        return new File(mattingDir, uri.getHost() + uri.getPath());
    }

    public static void start(Activity activity, String imagePath, int requestCode) {
        String scene = null;
        // The scene is chosen by the caller's class name; any other caller leaves scene null and
        // sends no exposure event.
        if ("com.ixsatix.module.ttxs.photo.template.activities.TemplateEditActivity".equals(activity.getLocalClassName())) {
            scene = "app_image";
            GdDataWrapper.newWrapper()
                    .eventName("expose_matting_from_first_page")
                    .eventId(62)
                    .result()
                    .track();
        } else if ("com.ixsatix.module.ttxs.photoedit.activitys.SingleMarkActivity".equals(activity.getLocalClassName())) {
            scene = "app_addimg";
            GdDataWrapper.newWrapper()
                    .eventName("expose_matting_from_adding_pic")
                    .eventId(64)
                    .result()
                    .track();
        }

        // The pad check here uses DeviceUtils while onCreate and showNoNetworkDialog use
        // TabletChecker.
        Intent intent = new Intent(activity, DeviceUtils.isPad(activity) ?
                MattingTransferPadActivity.class :
                MattingTransferActivity.class);
        intent.putExtra("image_path", imagePath);
        intent.putExtra("for_result", true);
        intent.putExtra("scene", scene);
        activity.startActivityForResult(intent, requestCode);
    }

    private void showFragment(Fragment fragment) {
        replaceFragment(fragment, false);
    }

    /**
     * Only the two matting fragment types are placed; anything else is ignored and leaves
     * isNewMatting unchanged, so isNewMatting always matches the last fragment actually placed.
     */
    private void replaceFragment(Fragment fragment, boolean addStack) {
        if (fragment instanceof NewMattingFragment || fragment instanceof MattingFragment) {
            isNewMatting = fragment instanceof NewMattingFragment;
            // commitAllowingStateLoss lets this run from a download callback that may fire after
            // the activity state is saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_matting_content, fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_matting_transfer;
    }

    @Override
    protected void setupViews() {
        fitImmersionBar(true);
    }

    @Override
    public void onBackPressed() {
        // On phones the new matting fragment may consume back first; on pads its onBackPressed is
        // still called, but the activity closes anyway.
        if (isNewMattingShowing() && newMattingFragment.onBackPressed() && !DeviceUtils.isPad(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 重建时先移除系统恢复的Fragment
        if (savedInstanceState != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.getFragments();
            if (fragmentManager.getFragments().size() > 0) {
                FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
                for (Fragment fragment : fragmentManager.getFragments()) {
                    beginTransaction.remove(fragment);
                }
                beginTransaction.commitNow();
                fragmentManager.executePendingTransactions();
            }
        }
        super.onCreate(savedInstanceState);
        // Orientation is fixed per device type: landscape on tablets, portrait otherwise.
        if (TabletChecker.isPadDevice(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void setupData() {
        imagePath = getIntent().getStringExtra("image_path");
        forResult = getIntent().getBooleanExtra("for_result", false);
        scene = getIntent().getStringExtra("scene");
        // A prefix test, so both http and https URLs are downloaded; a null path skips the
        // download and goes straight to loadFragment.
        if (imagePath != null && imagePath.startsWith("http")) {
            downloadImage(imagePath);
        } else {
            loadFragment();
        }
    }

    private void downloadImage(String url) {
        File localFile = toLocalFile(url);
        // A cached file is reused without network access and without showing the loading dialog.
        if (localFile.exists()) {
            imagePath = localFile.getPath();
            loadFragment();
        } else {
            showLoading();
            DownloadManager.getInstance().enqueue(url, localFile.getPath(), new FileDownloadListener() {
                @Override
                protected void warn(BaseDownloadTask task) {

                }

                @Override
                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                }

                @Override
                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                }

                // A failed download closes the activity, so the caller gets its result without any
                // fragment shown.
                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    dismissLoading();
                    finish();
                }

                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    dismissLoading();
                    // imagePath must be the local file before loadFragment, because the fragment
                    // getters capture imagePath when they first build a fragment.
                    imagePath = localFile.getPath();
                    loadFragment();
                }
            });
        }
    }

    private void dismissLoading() {
        // Once the activity is finishing the dismiss is skipped.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showLoading() {
        // Each call creates a new dialog and overwrites the field, so only the latest one can be
        // dismissed through dismissLoading.
        loadingDialog = new LoadingDialog(this, getResources().getString(R.string.loading), 0);

        loadingDialog.setShowCancelDelayed(false);
        String message = this.getResources().getString(R.string.mark_struggle_to_calculate);
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    private void loadFragment() {
        // 1. 首次进入
        if (PhotoEditGuidePrefs.isFirstInMatting(this)) {
            if (AppUtils.isNeverUpdated(this)) {//安装后首次进入并且无网络的情况下展示离线抠图Fragment，有网络情况下展示在线抠图
                if (NetworkUtils.isNetworkAvailable(IxsatixApplication.getContext())) {
                    showFragment(getNewMattingFragment());
                    PhotoEditGuidePrefs.setMattingSelected(this, false);
                } else {
                    showFragment(getMattingFragment());
                    showNoNetworkDialog();
                    PhotoEditGuidePrefs.setMattingSelected(this, true);
                }
            } else {//升级后无论弱网还是有网均显示离线抠图
                showFragment(getMattingFragment());
                PhotoEditGuidePrefs.setMattingSelected(this, true);
            }

            PhotoEditGuidePrefs.setFirstInMatting(this, false);
        } else {
            //2. 非第一次进入直接根据是否是离线版本选择进入的抠图版本
            if (PhotoEditGuidePrefs.isMattingSelected(this)) {
                showFragment(getMattingFragment());
            } else {
                if (NetworkUtils.isNetworkAvailable(IxsatixApplication.getContext())) {
                    showFragment(getNewMattingFragment());
                } else {
                    showFragment(getMattingFragment());
                    showNoNetworkDialog();
                }
            }
        }
    }

    private void showNoNetworkDialog() {
        // Tablets get ConfirmDialog with only its confirm button; phones get a bottom-aligned
        // HLGAlertDialog.
        if (TabletChecker.isPadDevice(this)) {
            new ConfirmDialog(this)
                    .setContent(getString(R.string.mark_matting_network_no_available))
                    .setConfirmText(getString(R.string.mark_i_know))
                    .setCancelHidden(true)
                    .show();
        } else {
            new HLGAlertDialog(this)
                    .setContentText(getString(R.string.mark_matting_network_no_available))
                    .setConfirmText(getString(R.string.mark_i_know))
                    .setBottomGravity()
                    .show();
        }
    }

    /**
     * Built once and cached, so a later change to imagePath does not reach an existing instance.
     */
    private NewMattingFragment getNewMattingFragment() {
        if (newMattingFragment == null) {
            newMattingFragment = NewMattingFragment.newInstance(imagePath, forResult, scene);
        }
        return newMattingFragment;
    }

    private MattingFragment getMattingFragment() {
        if (mattingFragment == null) {
            // Gets the inverse of forResult, and reset() runs on every fetch, so switching back to
            // this fragment reuses the instance but resets it.
            mattingFragment = MattingFragment.newInstance(imagePath, !forResult, scene);
        }
        mattingFragment.reset();
        return mattingFragment;
    }

    public void showMattingFragment() {
        replaceFragment(getMattingFragment(), true);
    }

    /**
     * Without network the current fragment stays in place and only the dialog is shown.
     */
    public void showNewMattingFragment() {
        if (NetworkUtils.isNetworkAvailable(IxsatixApplication.getContext())) {
            replaceFragment(getNewMattingFragment(), true);
        } else {
            showNoNetworkDialog();
        }
    }

    /**
     * Reports which fragment type was last placed, not whether it is currently visible.
     */
    public boolean isNewMattingShowing() {
        return isNewMatting;
    }
}
