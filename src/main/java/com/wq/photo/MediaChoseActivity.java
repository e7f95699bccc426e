/*
 * Hosts a media picker. onCreate reads its options from the "extra_pick_bundle" bundle and
 * finishes at once when the bundle is absent. Otherwise it adds either a music list fragment or a
 * photo gallery fragment, and the photo gallery fragment receives the same bundle. The shared
 * chosenList holds the picked paths: fragments, the camera result and an "action_gallery"
 * broadcast add to it or remove from it, and onPickFinished or the top-bar button pass it to
 * callbacks taken from static fields in MediaBrowserConstants. Camera capture needs both camera
 * and audio permissions, which are requested through the permissions helper and retried from its
 * grant callback.
 */
package com.wq.photo;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixsatix.ab.R;
import com.ixsatix.foundations.framework.permissions.AppSettingsDialog;
import com.ixsatix.foundations.framework.permissions.EasyPermissions;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.foundations.uikit.squarecamera.CameraActivity;
import com.evrinia.xsbcamera.XSBCameraActivity;
import com.wq.photo.bitmap.StatusBarUtil;
import com.wq.photo.callback.ItemPathCallback;
import com.wq.photo.callback.PathCallback;
import com.wq.photo.callback.StringCallback;
import com.wq.photo.widget.MediaBrowserConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaChoseActivity extends FragmentActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Request code used by startActivityForResult for both camera screens and matched again in
     * onActivityResult.
     */
    public static final int REQUEST_CAMERA = 0;
    /**
     * When onActivityResult sees this request code and every entry of cameraPermissions is held,
     * openCamera is tried again.
     */
    private static final int RC_CAMERA_AND_LOCATION = 16061;

    public int maxSize = 1; // 默认为1,可以设置
    /**
     * Ordered list of picked paths, shared with the fragments through getChosenList. Its last
     * element decides the path and media type reported to callbacks.
     */
    public ArrayList<String> chosenList = new ArrayList<>();// 选择列表
    int spanCount, pickMode = MediaBrowserConstants.PICK_MODE_SINGLE; // 默认为单选
    boolean isNeedCamera = false;
    private boolean isShowTopBarRight; // 是否显示上面TopBar右侧按钮
    private boolean isSquareCrop;
    private boolean useNewCamera = false; //使用自研相机
    private boolean showBottomBar; //显示图库底部栏目
    private boolean showTopBar; //显示TopBar
    private boolean showOnlyVideoCheckbox; //显示 只有视频 复选框
    private TextView topBarRightView; // 上面TopBar右侧View
    private StringCallback previewListener; // 预览监听器
    private ItemPathCallback selectCompletedListener;
    private PathCallback addPicListener; // 选择图片监听器
    private Activity activity;
    private ActionReceiver actionReceiver;
    /**
     * Created only when audio is off; it stays null while the music fragment is shown.
     */
    PhotoGalleryFragment photoGalleryFragment;

    private int statusBarColor;
    private int actionBarColor;

    /**
     * Cleared by popFragment; nothing in this class sets it to true.
     */
    boolean isFragmentShowing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_chose);
        activity = MediaChoseActivity.this;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Every option comes from this bundle, so without it the activity finishes before any
        // fragment is added.
        Bundle data = getIntent().getBundleExtra("extra_pick_bundle");
        if (data == null) {
            finish();
            return;
        }
        // getInt without a default returns 0, so both colours are 0 when the bundle omits them.
        statusBarColor = data.getInt("extra_status_bar_color");
        actionBarColor = data.getInt("extra_actionbar_color");
        spanCount = data.getInt("extra_span_count", MediaBrowserConstants.DEFAULT_SPAN_COUNT);
        pickMode = data.getInt("extra_pick_mode", MediaBrowserConstants.PICK_MODE_SINGLE);
        maxSize = data.getInt("extra_max_size", MediaBrowserConstants.DEFAULT_MAX_PICK_SIZE);
        // isNeedCamera defaults to true, unlike the other boolean flags, which default to false
        // except show_top_bar.
        isNeedCamera = data.getBoolean("extra_isneed_camera", true);
        isShowTopBarRight = data.getBoolean("extra_is_show_topBar_right", false);
        isSquareCrop = data.getBoolean("extra_issquare_crop");
        useNewCamera = data.getBoolean("extra_use_new_camera", false);
        showBottomBar = data.getBoolean("show_bottom_bar", false);
        showTopBar = data.getBoolean("show_top_bar", true);
        showOnlyVideoCheckbox = data.getBoolean("show_only_video_checkbox", false);
        boolean showAudio = data.getBoolean("extra_isneed_audio", false);
        // 预选列表
        ArrayList<String> preList = data.getStringArrayList("extra_img_chosed_list");
        // A non-empty preselection replaces chosenList; a null or empty list leaves it empty.
        if (preList != null && preList.size() > 0) {
            chosenList.clear();
            chosenList.addAll(preList);
        }
        //状态栏
        if (Build.VERSION.SDK_INT >= 21) {
            // The status bar colour is applied only on API level 21 and above.
            StatusBarUtil.setStatusBarColor(this, statusBarColor);
        }
        if (showTopBar) { //显示TopBar
            findViewById(R.id.toolbar).setBackgroundColor(actionBarColor);
        } else {
            findViewById(R.id.toolbar).setVisibility(View.GONE);
        }
        // The extra_isneed_audio flag picks exactly one fragment. The photo gallery gets the whole
        // bundle as its arguments, so it reads the same keys.
        if (showAudio) {
            ft.add(R.id.container, MusicGalleryFragment.newInstance(), MusicGalleryFragment.class.getSimpleName());
        } else {
            photoGalleryFragment = PhotoGalleryFragment.newInstance();
            photoGalleryFragment.setArguments(data);
            ft.add(R.id.container, photoGalleryFragment, PhotoGalleryFragment.class.getSimpleName());
        }
        ft.commit();
        moveBottomBar();
        initTopBar();
        //选择图片回调
        setOnAddPicItemListner(MediaBrowserConstants.mCallback);
        // Listeners are read from the static fields once, at creation, so they must be set in
        // MediaBrowserConstants before the activity starts.
        setOnCilckVideoPreviewListener(MediaBrowserConstants.mStringCallback);
        setOnSelectPicCompletedListener(MediaBrowserConstants.mItemPathCallback);

        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_gallery");
        actionReceiver = new ActionReceiver();
        // Registered as not exported for the "action_gallery" action and unregistered in
        // onDestroy.
        ContextCompat.registerReceiver(this, actionReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    /**
     * Acts on the broadcast's "extra" string: "activity_finish" closes the picker, and
     * "del_imagechose" drops the chosen path at "position" and refreshes the gallery.
     */
    private class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("extra");
            switch (action) {
                case "activity_finish":
                    Log.e("MediaChoseActivity", "ACTIVITY_FINISH");
                    finish();
                    break;
                case "del_imagechose":
                    int position = intent.getIntExtra("position", -1);
                    // A missing index (-1) or one past the end is ignored, but the gallery is
                    // still refreshed. For example, with 3 chosen paths, position 3 removes
                    // nothing.
                    if (position != -1 && position < chosenList.size()) {
                        chosenList.remove(position);
                    }
                    photoGalleryFragment.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Shows or hides the right-hand done button and the only-video checkbox according to the
     * bundle flags, and then wires their clicks.
     */
    private void initTopBar() {
        topBarRightView = findViewById(R.id.tv_gallery_topBar_right);
        CheckBox cb_showOnlyVideo = findViewById(R.id.only_video_checkbox);
        if (isShowTopBarRight) {
            topBarRightView.setVisibility(View.VISIBLE);
        } else {
            topBarRightView.setVisibility(View.GONE);
        }
        if (showOnlyVideoCheckbox) {
            cb_showOnlyVideo.setVisibility(View.VISIBLE);
        } else {
            cb_showOnlyVideo.setVisibility(View.GONE);
        }

        topBarRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when no path is chosen or no completion callback is set.
                // Otherwise the last chosen path, its type and the full list are reported, and the
                // activity finishes.
                if (chosenList != null && chosenList.size() > 0) {
                    if (selectCompletedListener != null) {
                        String lastImgChoosePath = "";
                        String mediaType = "";
                        if (chosenList.size() > 0) {
                            lastImgChoosePath = chosenList.get(chosenList.size() - 1);
                        }
                        // A path that MediaUtils classifies as neither image nor video is reported
                        // with an empty media type.
                        if (MediaUtils.isImage(lastImgChoosePath)) {
                            mediaType = "type_image";
                        } else if (MediaUtils.isVideo(lastImgChoosePath)) {
                            mediaType = "type_video";
                        }
                        selectCompletedListener.onItemsSelected(lastImgChoosePath, mediaType, chosenList);
                        finish();
                    }

                }
            }
        });
        cb_showOnlyVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Passes the checked state straight to the photo gallery fragment.
                photoGalleryFragment.setShowOnlyVideo(isChecked);
            }
        });
    }

    private void setOnSelectPicCompletedListener(ItemPathCallback lis) {
        this.selectCompletedListener = lis;
    }

    /**
     * Returns the live list itself, so a fragment that edits it changes what callbacks receive
     * later.
     */
    public ArrayList<String> getChosenList() {
        return chosenList;
    }

    /**
     * Does nothing when MediaBrowserConstants.mStringCallback was null at creation.
     */
    public void previewMedia(String path) {
        if (previewListener != null) {
            previewListener.onPathSelected(path);
        }
    }

    /**
     * Used by the music fragment. Unlike onPickFinished, it passes null for the path and type
     * arguments.
     */
    public void notifyPicsChosen(ArrayList<String> resultList) {
        if (addPicListener != null) {
            addPicListener.onPathsSelected(null, null, resultList);
        }
    }

    /**
     * Pops the top fragment immediately. Only in multi-pick mode does it then refresh the gallery,
     * so the gallery reflects the current chosenList.
     */
    public void popFragment() {
        getSupportFragmentManager().popBackStackImmediate();
        isFragmentShowing = false;
        if (photoGalleryFragment != null && pickMode == MediaBrowserConstants.PICK_MODE_MUTIL) {
            photoGalleryFragment.notifyDataSetChanged();
        }
    }

    /**
     * @return the photoGalleryFramgent
     */
    public PhotoGalleryFragment getPhotoGalleryFragment() {
        return photoGalleryFragment;
    }

    /**
     * 图片选择完成
     */
    public void onPickFinished() {
        // Reports the last chosen path and its type together with the whole list. With an empty
        // list, both the path and the type are empty strings.
        if (addPicListener != null) {
            String lastImgChoosePath = "";
            String mediaType = "";
            if (chosenList.size() > 0) {
                lastImgChoosePath = chosenList.get(chosenList.size() - 1);
            }
            if (MediaUtils.isImage(lastImgChoosePath)) {
                mediaType = "type_image";
            } else if (MediaUtils.isVideo(lastImgChoosePath)) {
                mediaType = "type_video";
            }
            addPicListener.onPathsSelected(lastImgChoosePath, mediaType, chosenList);
        }
        // Runs after the callback, so the button count matches the list as reported. Single mode
        // then closes the picker, and multi mode stays open for more picks.
        updateRightText(topBarRightView);
        if (pickMode == MediaBrowserConstants.PICK_MODE_SINGLE) { // 如果是单选模式
            Log.e("MediaChoseActivity", "finish");
            finish();
        }
    }

    private void updateRightText(TextView view) {
        int size = chosenList == null ? 0 : chosenList.size();
        if (size > 0) {
            view.setEnabled(true);
            // With 2 chosen paths the format string receives 2. With none, the button is disabled
            // and shows the complete label.
            view.setText(String.format(getResources().getString(R.string.title_activity_media_chose_right_tv), size));
        } else {
            view.setEnabled(false);
            view.setText(getResources().getString(R.string.complete));
        }
    }

    /**
     * 移动底部栏目
     */
    private void moveBottomBar() {
        // Takes the first child of the content frame, the root inflated from activity_media_chose,
        // as the new parent for the shared bottom bar.
        ViewGroup contentView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (null != MediaBrowserConstants.bottomBarView) {
            // A view can have only one parent, so the bar is detached from any earlier parent
            // before it is added here.
            ViewGroup parent = (ViewGroup) MediaBrowserConstants.bottomBarView.getParent();
            if (null != parent) {
                parent.removeView(MediaBrowserConstants.bottomBarView);
            }
            // The cast needs the bar's existing layout params to be LinearLayout params; the
            // gravity is then forced to the bottom.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) MediaBrowserConstants.bottomBarView
                    .getLayoutParams();
            params.gravity = Gravity.BOTTOM;
            contentView.addView(MediaBrowserConstants.bottomBarView, params);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These static references are dropped when the picker closes. mStringCallback and
        // mItemPathCallback are left as they were.
        MediaBrowserConstants.bottomBarView = null;
        MediaBrowserConstants.mCallback = null;
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }
    }

    /**
     * 打开相机
     */
    public void openCamera() {
        // Both CAMERA and RECORD_AUDIO must be held. useNewCamera chooses XSBCameraActivity, which
        // is told whether the gallery wants video, or CameraActivity; both return through
        // REQUEST_CAMERA.
        if (EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.CAMERA})
                && EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO})) {
            if (useNewCamera) {
                Intent newCameraIntent = new Intent(this, XSBCameraActivity.class);
                newCameraIntent.putExtra("EXTRA_IS_NEED_VIDEO", photoGalleryFragment.isNeedVideo);
                startActivityForResult(newCameraIntent, REQUEST_CAMERA);
            } else {
                Intent cameraIntent = new Intent(this, CameraActivity.class);
                startActivityForResult(cameraIntent, REQUEST_CAMERA);
            }

        } else {
            // 没有权限，请求权限
            if (EasyPermissions.somePermissionDenied(this, new String[]{Manifest.permission.CAMERA})) {
                // 如果先前拒绝过权限，用户开始再次请求权限会弹出说明框
                new AppSettingsDialog.Builder(this)
                        .setTitle(R.string.rationale_title)
                        .setNegativeButton(R.string.cancel)
                        .setPositiveButton(R.string.rationale_positive)
                        .setRationale(R.string.rationale_camera_content)
                        .build()
                        .show();
            } else {
                // If camera access was denied before, a dialog pointing to the app settings is
                // shown instead. Otherwise both permissions are requested with code 200, which
                // onPermissionsGranted checks before calling openCamera again.
                EasyPermissions.requestPermissions(this, 200, cameraPermissions);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        // Cancelled or failed results are ignored for every request code, and the superclass is
        // not called for them.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) { // 相机回来
            // The camera screen returns an encoded path in "photoPath". It is decoded first, and
            // only an existing file is added, inserted into the gallery as video or image, and
            // reported through onPickFinished.
            String path = dataIntent.getStringExtra("photoPath");
            path = Uri.decode(path);
            if (new File(path).exists()) {
                chosenList.add(path);
                if (MediaUtils.isVideo(path)) {
                    photoGalleryFragment.addVideoMedia(path);
                } else {
                    photoGalleryFragment.addImageMedia(path);
                }
                onPickFinished();
            }
        } else if (requestCode == RC_CAMERA_AND_LOCATION) {
            // Reopens the camera only when every entry of cameraPermissions is now held.
            if (EasyPermissions.hasPermissions(this, cameraPermissions)) {
                openCamera();
            }
        }
        super.onActivityResult(requestCode, resultCode, dataIntent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // With fragments on the back stack, Back pops one and skips the superclass, so the
        // activity stays open. With an empty stack, the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && fragmentManager.getBackStackEntryCount() > 0) {
            popFragment();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

        // Only code 200 from openCamera is handled. The grant may cover just one of the two
        // permissions, so both are checked again before retrying.
        if (requestCode == 200) {
            if (EasyPermissions.hasPermissions(this, cameraPermissions)) {
                openCamera();
            }
        }
    }

    /**
     * Requested together as one array, while openCamera checks camera and audio one at a time.
     */
    private static final String[] cameraPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the permissions helper, with this activity as the receiver of its
        // granted and denied callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void setOnAddPicItemListner(PathCallback lis) {
        this.addPicListener = lis;
    }

    public void setOnCilckVideoPreviewListener(StringCallback lis) {
        this.previewListener = lis;
    }
}
