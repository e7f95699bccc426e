/*
 * Contract for a video-work upload worker plus a login page: init takes a Context, the others
 * resume or stop the worker, save or upload a work, and open login with results returned through
 * GDMAccountCallbackListener.
 */
package com.ixsatix.shadowinterface.i18n.woker;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import com.ixsatix.shadowinterface.listener.GDMAccountCallbackListener;

import java.util.Map;

public interface ShadowVideoWorkBridge {
    void initVideoWorUploadkWorker(Context application);

    void resumeVideoWorkUploadWorker();

    void stopVideoWorkUploadWorker();

    void testSaveVideoWork(String path, String cover);

    void uploadVideoWork(int id, String title, Bitmap cover);

    void openLoginPage(FragmentActivity activity, GDMAccountCallbackListener mCallbackListener, Map<String, Object> strategy);
}
