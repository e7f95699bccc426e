/*
 * Starts and tears down the shared editor environment through static calls. initEditor reloads the
 * mark function filter positions and initialises SoLoader with the application context. It then
 * asks XTextManager for its paths and sets up the native text renderer once they arrive.
 * releaseEditor reloads filters and mark resources for a given fid and starts a background contact
 * load.
 */
package com.ixsatix.module.ttxs.imageedit.home;

import com.facebook.soloader.SoLoader;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.module.tools.base.xtext.XTextManager;
import com.ixsatix.module.ttxs.imageedit.common.data.FilterDataManager;
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkResourceDataManager;
import com.ixsatix.module.ttxs.imageedit.common.data.MarkFunctionFilterManager;
import com.ixsatix.module.ttxs.photoedit.url.ContactRepository;
import com.ixsatix.painter.editor.renderer.TextRendererCXX;

import java.io.File;

public class EditorBootstrap {
    public static void initEditor() {
        resetFunctionFilters();
        SoLoader.init(IxsatixApplication.getContext(), /* native exopackage */ false);
        // The native text renderer is set up from the callback's font directory and ICU data path.
        // It is skipped when that ICU file does not exist, leaving the renderer uninitialised.
        XTextManager.getInstance().init(new XTextManager.InitCallback() {
            @Override
            public void onComplete(XTextManager.XTextPaths paths) {
                String filePath = paths.getIcuDataPath();
                File file = new File(filePath);
                if (file.exists()) TextRendererCXX.initEnvironment(paths.getFontDir(), filePath);
            }
        });
    }

    /**
     * Reloads function filter positions and filters first. It then sets fid as the limit before
     * loadAll, so the reload uses the new fid. The contact request runs on a TaskExecutor thread
     * and this method returns without waiting for it.
     */
    public static void releaseEditor(int fid) {
        resetFunctionFilters();
        clearMarkCache();
        // 重置已加载的 fid , 同时重新拉取资源
        ImageMarkResourceDataManager.getInstance().setLimit(fid);
        ImageMarkResourceDataManager.getInstance().loadAll();

        // 请求联系相关信息
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ContactRepository.getInstance().loadContacts();
            }
        });
    }

    public static void clearMarkCache() {
        FilterDataManager.getInstance().loadFilters();
    }

    private static void resetFunctionFilters() {
        MarkFunctionFilterManager.getInstance().loadAllPositions();
    }
}
