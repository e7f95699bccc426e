/*
 * The collage bridge that modules reach through ShadowManager.getCollageBridge(); Shadow binds it to
 * the implementation named in the data table "CollageBridge" (CollageEditorShadowImpl). The mode's
 * name is what the Flutter collage editor receives as "tool_mode".
 */
package com.ixsatix.module.ttxs.collage.shadow;

import android.app.Activity;
import android.view.View;

import java.util.List;
import java.util.Map;

public interface ShadowCollageEditorBridge {

    enum CollageMode {
        COLLAGE_MODE_DEFAULT,
        COLLAGE_MODE_FREE,
        COLLAGE_MODE_SPLICE
    }

    boolean isCollageEditRouter(String routerUrl);

    void parseCollageEditRouter(Activity activity, String routerUrl);

    void openCollage(Activity activity, CollageMode collageMode);

    void openCollage(Activity activity, CollageMode collageMode, long id);

    void startPickSingleImage(Activity activity, CollageEditor.AsyncListener<Map<String, String>> listener);

    int getJigsawSpliceImageCount();

    int getViewHeight(View view);

    void setJigsawSpliceImageList(List<String> imageList);

    void clearJigsawSpliceImages();
}
