/*
 * Implements the collage bridge under the shadow name "CollageBridge". It recognises collage and
 * jigsaw router URLs and forwards them to the editor opener. It also wraps single-image picking
 * into AsyncListener callbacks. Opening a collage first checks CollageSupport and then looks for a
 * saved draft. With no draft it goes straight to the gallery. With a draft, a dialog lets the user
 * discard the draft and pick images, or resume the draft in the Flutter collage editor.
 */
package com.ixsatix.module.ttxs.collage.shadow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper;
import com.ixsatix.flutter.FlutterManager;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.shadow.annotations.ShadowImplementation;
import com.ixsatix.module.imagepicker.picker.callback.OnPickCancelListener;
import com.ixsatix.module.imagepicker.picker.callback.ItemSelectListener;
import com.ixsatix.module.imagepicker.picker.callback.OnPickErrorListener;
import com.ixsatix.module.ttxs.collage.R;
import com.ixsatix.module.ttxs.collage.data.store.CollageDraftStore;
import com.ixsatix.module.ttxs.collage.util.CollageSupport;
import com.ixsatix.module.ttxs.collage.extension.CollageImagePickerKt;
import com.ixsatix.module.imagepicker.helper.ImageMarkPrepareHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
@ShadowImplementation("CollageBridge")
public class CollageEditorShadowImpl implements ShadowCollageEditorBridge {
    /**
     * Matched as substrings anywhere in the URL, not as a prefix or path segment.
     */
    private final String JIGSAW_EDIT_ROUTER = "jigsaw/";
    private final String COLLAGE_EDIT_ROUTER = "collage/";

    @Override
    public boolean isCollageEditRouter(@NonNull String routerUrl) {
        // @NonNull is only an annotation, so a Java caller can still pass null; it is answered
        // with false instead of throwing.
        if (routerUrl == null) {
            return false;
        }

        // For example, ".../collage/123" contains "collage/" and matches, while ".../collage?id=1"
        // has no slash after "collage" and does not.
        return routerUrl.contains(JIGSAW_EDIT_ROUTER) || routerUrl.contains(COLLAGE_EDIT_ROUTER);
    }

    @Override
    public void openCollage(Activity activity, CollageMode collageMode) {
        // Uses id 0 when the caller gives none.
        openCollage(activity, collageMode, 0);
    }

    @Override
    public void parseCollageEditRouter(@Nullable Activity activity, @NonNull String routerUrl) {
        // URLs that are not collage routes are ignored without any feedback; a null activity is
        // passed through unchanged.
        if (isCollageEditRouter(routerUrl)) {
            OpenCollageEditHelperKt.openCollageEditor(activity, routerUrl);
        }
    }

    @Override
    public void startPickSingleImage(final Activity activity, final CollageEditor.AsyncListener<Map<String, String>> listener) {
        // Every picker callback tolerates a null listener, so callers may pick without listening
        // for the outcome.
        ImageMarkPrepareHelper.pickSingleImage(activity, new ItemSelectListener() {
            @Override
            public void onItemSelect(Activity activity, List<String> paths, boolean isOrigin, String msg) {
                if (listener != null) {
                    Map<String, String> result = new HashMap<>();
                    // The path comes from the msg argument, not the paths list. The media type is
                    // derived from that same string.
                    result.put("path", msg);
                    result.put("type", CollageSupport.getMediaType(msg));
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onItemUnSelect(Activity activity, List<String> paths, boolean isOrigin, String msg) {}
        }, new OnPickCancelListener() {
            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        }, new OnPickErrorListener() {
            @Override
            public void onError(@NonNull Throwable throwable) {
                if (listener != null) {
                    listener.onFailure(throwable);
                }
            }
        });
    }

    @Override
    public void openCollage(Activity activity, CollageMode collageMode, long id) {
        // On unsupported devices nothing opens and no message is shown.
        if (CollageSupport.isSupported()) {
            openNewCollageEditor(activity, collageMode, id);
        }
    }

    private void openNewCollageEditor(final Activity activity, final CollageMode mode, final long id) {
        // Read once and captured by the continue handler, so resuming uses exactly this string,
        // even if the store changes while the dialog is open.
        final String draftStr = CollageDraftStore.getDraft();
        // Null and an empty draft are treated alike and go straight to the gallery without a
        // dialog.
        if (TextUtils.isEmpty(draftStr)) {
            CollageImagePickerKt.openMultiChooseGallery(activity, null, mode, id);
        } else {
            // A saved draft exists: ask whether to discard it or continue editing it
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Non-cancelable, so back or an outside tap cannot dismiss it; one of the two buttons
            // must be chosen.
            builder.setCancelable(false);
            builder.setMessage(activity.getString(R.string.collage_whether_to_continue_editing));
            builder.setTitle(activity.getString(R.string.collage_tip));
            // Clearing the draft before opening the gallery means the next openCollage call skips
            // this dialog.
            builder.setPositiveButton(activity.getString(R.string.collage_give_up), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    CollageDraftStore.clearDraft();
                    dialogInterface.dismiss();
                    CollageImagePickerKt.openMultiChooseGallery(activity, null, mode, id);
                }
            });
            // The draft string is passed as "data" to the Flutter "/collage_editor" route with the
            // status bar shown. The draft is not cleared here.
            builder.setNegativeButton(activity.getString(R.string.collage_continue), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("data", draftStr);
                    params.put("hide_status_bar", false);
                    // The application context is used to open the route, not the activity.
                    FlutterManager.Companion.getInstance().openRoute(IxsatixApplication.getContext(),"/collage_editor", params);
                    dialogInterface.dismiss();
                    // Records an analytics event for the user choosing to continue from this
                    // dialog.
                    GdDataWrapper.newWrapper()
                            .eventName("editor_fun_tab_action")
                            .eventId(21036)
                            .fill("editor_type", "拼图拼视频编辑器")
                            .fill("first_fun_tab", "继续")
                            .fill("tab_location", "异常退出弹窗")
                            .result()
                            .track();
                }
            });

            // Shown on the given activity, which must still be valid at this point.
            builder.create().show();
        }
    }

    @Override
    public int getJigsawSpliceImageCount() {
        return 0;
    }

    @Override
    public int getViewHeight(View view) {
        return 0;
    }

    @Override
    public void setJigsawSpliceImageList(List<String> arrayList) {

    }

    @Override
    public void clearJigsawSpliceImages() {

    }
}
