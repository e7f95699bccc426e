/*
 * Builds image mark editor analytics events and reports them from the editor's lifecycle and
 * export hooks. Each report starts from a fresh builder and reads its fields through the data
 * provider getters. Export success and export error reports are dropped while the delegate is
 * paused. When they are sent they call resume(), so only one of them is reported per pause.
 */
package com.ixsatix.module.ttxs.imageedit.home;

import androidx.fragment.app.FragmentActivity;

import com.ixsatix.module.tools.base.analytic.editor.lifecycle.BaseEditorAnalyticDelegate;
import com.ixsatix.module.tools.base.analytic.editor.lifecycle.EditorLifecycleEvent;
import com.ixsatix.module.ttxs.imageedit.common.statistic.MaterialBuildUtils;
import com.ixsatix.painter.core.model.PainterInfo;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Reports image mark editor lifecycle events, reading work id, source tag, editing mode, page count and
 * materials from the data provider on every report.
 */
public class ImageMarkEditorAnalyticDelegate extends BaseEditorAnalyticDelegate<ImageMarkEditorAnalyticDelegate.DataProvider> {

    public interface DataProvider{
        @Nullable
        public List<PainterInfo> getPainterInfoList();
        public String getEditorTag();
        public long getStartTime();
        public int getPageCount();
        public int getEditingMode();
    }

    public ImageMarkEditorAnalyticDelegate(@Nullable FragmentActivity activity, DataProvider fragment) {
        super(activity, fragment);
    }

    /**
     * Shared path for the pause and export events. Material ids are sent as the string form of the
     * list MaterialBuildUtils returns.
     */
    private void trackEvent(int id){
        EditorLifecycleEvent editorLifecycleEvent = getAnalyticBuilder()
                .setEventId(id)
                .setWorkIdNumber(getStartTime())
                .setFrom(getEditorTag())
                .setCanvasNumber(getEditingMode())
                .setMaterialIds(MaterialBuildUtils.getMaterialIds(getPainterInfoList()).toString())
                .setCanvasNumberInt(getPageCount())
                .setClientExport();

        // Only the export-success event (21006) also carries the feature tags and the time since
        // pauseTime.
        if(21006 == id){
            editorLifecycleEvent.setFunctionsUsed(MaterialBuildUtils.getFeatureTags(getPainterInfoList()));
            editorLifecycleEvent.setExportElapsedTime(System.currentTimeMillis() - pauseTime);
        }
        editorLifecycleEvent.report();
    }

    public void trackEditorEvent(String alertType){
        // An export error that arrives while paused is dropped. This mirrors reportExportSuccess,
        // which also returns early when paused.
        if ("editor_export_error".equalsIgnoreCase(alertType) && isPaused()){
            return;
        }
        EditorLifecycleEvent editorLifecycleEvent = getAnalyticBuilder()
                .setEventId(21007)
                .setWorkIdNumber(getStartTime())
                .setAlertType(alertType)
                .setFrom(getEditorTag())
                .setCanvasNumber(getEditingMode())
                .setMaterialIds(MaterialBuildUtils.getMaterialIds(getPainterInfoList()))
                .setCanvasNumberInt(getPageCount())
                .setClientExport();

        // An export error is timed with getPauseDuration(), and resume() then ends the paused
        // state.
        if("editor_export_error".equalsIgnoreCase(alertType)){
            editorLifecycleEvent.setExportElapsedTime(getPauseDuration());
            resume();
        }
        editorLifecycleEvent.report();
    }

    /**
     * The base timer is restarted first. Then event 21001 is sent, followed by 21002 from
     * reportEditStart, in that order.
     */
    @Override
    public void restartTimer(){
        super.restartTimer();
        getAnalyticBuilder()
                .setEventId(21001)
                .setWorkIdNumber(getStartTime())
                .setFrom(getEditorTag())
                .setCanvasNumber(getEditingMode())
                .setCanvasNumberInt(getPageCount())
                .report();

        reportEditStart();
    }


    @Override
    public void pause() {
        super.pause();
        trackEvent(21005);
    }

    @Nullable
    public List<PainterInfo> getPainterInfoList(){
        return  getViewModel().getPainterInfoList();
    }

    public String getEditorTag(){
        return getViewModel().getEditorTag();
    }

    public long getStartTime() {
        return getViewModel().getStartTime();
    }

    public int getPageCount() {
        return getViewModel().getPageCount();
    }

    public int getEditingMode() {
        return getViewModel().getEditingMode();
    }

    /**
     * Each call returns a new image mark event, so fields set for one report never carry over into
     * the next.
     */
    public EditorLifecycleEvent getAnalyticBuilder() {
        return EditorLifecycleEvent.createImageMarkEvent();
    }


    /**
     * The value returned by init() is sent as the load elapsed time.
     */
    public void reportEditStart(){
        getAnalyticBuilder()
                .setEventId(21002)
                .setWorkIdNumber(getStartTime())
                .setLoadElapsedTime(init())
                .setFrom(getEditorTag())
                .setCanvasNumber(getEditingMode())
                .setCanvasNumberInt(getPageCount())
                .report();

    }

    public void reportExportStart() {
        trackEvent(21003);
    }

    public void reportExportEnd(){
        trackEvent(21004);
    }

    /**
     * Reported at most once per pause: it is skipped when already paused, and resume() is called
     * afterwards.
     */
    public void reportExportSuccess(){
        if (isPaused()) {
            return;
        }
        trackEvent(21006);
        resume();
    }

    /**
     * The value from checkDetached() is sent as the editor elapsed time. startTimer() runs only
     * after the report has been sent.
     */
    public void reportShareClick(){
        getAnalyticBuilder()
                .setEventId(21008)
                .setFrom(getEditorTag())
                .setEditorElapsedTime(checkDetached())
                .setCanvasNumber(getViewModel().getEditingMode())
                .setCanvasNumberInt(getPageCount())
                .setWorkIdNumber(getStartTime())
                .report();

        startTimer();
    }
}
