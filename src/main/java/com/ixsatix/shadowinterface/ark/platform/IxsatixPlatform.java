package com.ixsatix.shadowinterface.ark.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The host app's pages that web pages, the editors and the HTTP layer open or ask about, reached
 * through ShadowManager.getIxsatixPlatformBridge().
 */
public interface IxsatixPlatform {

    /** The channel the app was distributed through. */
    String getApkChannel();

    int getArticleId();

    void setArticleId(int articleId);

    void openMainActivity(Activity activity);

    void closeCollageActivity();

    Intent getCommentReplayActivityIntent(Activity activity);

    Intent getImageZoomActivityIntent(Activity activity);

    Intent getPgcReportActivityIntent(Activity activity);

    void startPgcReportActivity(Activity activity, int id, String type);

    void startPgcVideoPlayerActivity(Activity activity, MediaModel.Media media);

    void startImagePreviewActivity(Activity activity, MediaModel mediaModel);

    /** Opens the share page for the JSON info; a value above 0 when it was opened. */
    int startShowShareActivity(String info, Activity activity, String title, String url);

    void startTeamInviteCodeGenerationActivity(Context context, String inviteCode);

    void startVideoSplitActivity(Activity activity, String videoPath, long maxDuration, int width, int height);
}
