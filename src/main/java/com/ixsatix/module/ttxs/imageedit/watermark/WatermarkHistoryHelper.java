/*
 * Saves watermark state to PhotoEditDatabase, keyed by the watermark's record id, and reads it
 * back. Database work runs on TaskExecutor, and read results are reported on the UI thread.
 * onActionsChanged is the entry point from the editor's action record: it saves each watermark
 * that a gesture moved, scaled or rotated.
 */
package com.ixsatix.module.ttxs.imageedit.watermark;

import android.text.TextUtils;

import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;
import com.ixsatix.module.ttxs.imageedit.common.database.PhotoEditDatabase;
import com.ixsatix.module.ttxs.imageedit.common.database.WatermarkHistoryDao;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.editor.action.Action;
import com.ixsatix.painter.editor.action.ActionRecord;
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2;

import java.util.List;

public class WatermarkHistoryHelper {


    /**
     * Skips watermarks with a null or empty record id. The bean, holding the watermark and the
     * painter's width and height, is built on the calling thread; only the insert runs on the
     * executor.
     */
    public static void save(PainterInfo painterInfo, WatermarkElementModel2 waterMark) {
        String rid = waterMark.getRecordId();
        if (TextUtils.isEmpty(rid)) {
            return;
        }
        final WatermarkHistoryInfoBean historyInfo = new WatermarkHistoryInfoBean(rid);
        historyInfo.setWatermarkElement(waterMark);
        historyInfo.setPainterWidth(painterInfo.getWidth());
        historyInfo.setPainterHeight(painterInfo.getHeight());

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                PhotoEditDatabase.getInstance().watermarkHistoryDao().insert(historyInfo);
            }
        });
    }

    /**
     * A null rid skips the query and reports null; any other value, including an empty one, is
     * looked up. The listener is always called on the UI thread.
     */
    static void loadHistory(final String rid, final HistoryLoadListener listener) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final WatermarkHistoryDao dao = PhotoEditDatabase.getInstance().watermarkHistoryDao();
                final WatermarkHistoryInfoBean info = rid == null ? null : dao.findByRid(rid);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoaded(info);
                    }
                });
            }
        });

    }

    public interface HistoryLoadListener {
        void onLoaded(WatermarkHistoryInfoBean info);
    }

    /**
     * Each qualifying action saves separately, so a record holding two watermark gestures inserts
     * twice. The painter size comes from the action record, not from the element.
     */
    public static void onActionsChanged(ActionRecord action) {
        List<Action> actionList = action.getActions();
        for (Action record : actionList) {
            BaseElement element = record.getElement();
            if (record.getType() != Action.ActionType.GESTURE) {
                continue;
            }
            BaseElement.GestureType gestureType = record.getGestureType();
            if (gestureType != BaseElement.GestureType.TRANSLATE
                    && gestureType != BaseElement.GestureType.SCALE
                    && gestureType != BaseElement.GestureType.ROTATE
                    && gestureType != BaseElement.GestureType.SCALE_AND_ROTATE) {
                continue;
            }
            if (!(element instanceof WatermarkElementModel2)) {
                continue;
            }
            save(action.getPainterInfo(), (WatermarkElementModel2) element);
        }
    }
}
