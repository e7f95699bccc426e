/*
 * Reports editor lifecycle analytics as image-template events, each identified by a numeric event
 * id. Each report carries the template id, a page value, material ids and timing values from the
 * base delegate. Page, template and painter data are read through getViewModel, whose methods
 * match EditorHost. pause reports 21005. trackExport and trackExportSuccess send only while not
 * paused and then call resume. restartTimer reports 21001 followed by the loaded event 21002.
 * Until initStatisticArray runs, the template material ids attached by trackEvent are null.
 */
package com.ixsatix.module.ttxs.photo.templateedit.home;

import androidx.fragment.app.FragmentActivity;

import com.ixsatix.module.tools.base.analytic.editor.lifecycle.BaseEditorAnalyticDelegate;
import com.ixsatix.module.tools.base.analytic.editor.lifecycle.EditorLifecycleEvent;
import com.ixsatix.module.ttxs.imageedit.common.statistic.MaterialBuildUtils;
import com.ixsatix.painter.core.model.PainterInfo;

import java.util.List;

import org.json.JSONArray;

public class PhotoTemplateEditorAnalyticDelegate
        extends BaseEditorAnalyticDelegate<PhotoTemplateEditorAnalyticDelegate.EditorHost> {

    /**
     * Material ids captured by initStatisticArray, with that moment's page index appended. They
     * are sent as template material ids, apart from the live list built for each event.
     */
    private JSONArray statisticArray;
    /**
     * Set only through destroyIfInactive; when true, getPageMode reports 0 instead of the current
     * page.
     */
    private boolean restoreMode;

    public PhotoTemplateEditorAnalyticDelegate(FragmentActivity activity, EditorHost host) {
        super(activity, host);
    }

    /**
     * Builds material ids from the current painter infos and appends the page index as a string,
     * so on page 2 the array ends with "2". A new array is built for each event.
     */
    private JSONArray buildStatisticArray() {
        final int pageIndex = getCurrentPage();
        JSONArray materialIds = MaterialBuildUtils.getMaterialIds(getPainterInfos());
        materialIds.put(String.valueOf(pageIndex));
        return materialIds;
    }

    /**
     * Shared report for start, end, pause and export events. Only 21006 also carries the feature
     * tags and the export elapsed time from getPauseDuration.
     */
    private void trackEvent(int eventId) {
        EditorLifecycleEvent event = getAnalyticBuilder()
                .setEventId(eventId)
                .setWorkId(getTemplateIdText())
                .setMaterialId(getPageMode())
                .setMaterialIds(buildStatisticArray())
                .setTemplateMaterialIds(getStatisticArray())
                .setCanvasNumberInt(getSourceType())
                .setClientExport();
        if (21006 == eventId) {
            event.setFunctionsUsed(MaterialBuildUtils.getFeatureTags(getPainterInfos()));
            event.setExportElapsedTime(getPauseDuration());
        }
        event.report();
    }

    /**
     * Exit report 21008, with the editor elapsed time taken from checkDetached.
     */
    public void trackEditExit() {
        getAnalyticBuilder()
                .setEventId(21008)
                .setEditorElapsedTime(checkDetached())
                .setMaterialIds(buildStatisticArray())
                .setMaterialId(getPageMode())
                .setWorkId(getTemplateIdText())
                .report();

        // Runs after the builder chain, so the elapsed time is read before the timer restarts.
        startTimer();
    }

    /**
     * 编辑器导出异常
     */
    public void trackExportError(String errorMsg) {
        // A generic export error while paused is dropped. Any other message, or the generic one
        // when not paused, is reported.
        if ("editor_export_error".equalsIgnoreCase(errorMsg) && isPaused()) {
            return;
        }

        EditorLifecycleEvent event = getAnalyticBuilder()
                .setEventId(21007)
                .setWorkId(getTemplateIdText())
                .setMaterialId(getPageMode())
                .setAlertType(errorMsg)
                .setMaterialIds(buildStatisticArray())
                .setCanvasNumberInt(getSourceType())
                .setClientExport();
        // Only the generic export error carries the export time and calls resume; other errors
        // leave the paused state as it is.
        if ("editor_export_error".equalsIgnoreCase(errorMsg)) {
            event.setExportElapsedTime(getPauseDuration());
            resume();
        }
        event.report();
    }

    public  void trackExportSuccess(String coverType, long videoLengthMs) {
        // Skipped while paused, like trackExport. Unlike trackEvent, this sends the video length
        // and cover type but no feature tags or template material ids.
        if (isPaused()) return;
        getAnalyticBuilder()
                .setEventId(21006)
                .setWorkId(getTemplateIdText())
                .setMaterialId(getPageMode())
                .setExportElapsedTime(getPauseDuration())
                .setVideoLength(videoLengthMs)
                .setEditorCoverType(coverType)
                .setMaterialIds(buildStatisticArray())
                .setCanvasNumberInt(getSourceType())
                .setClientExport()
                .setClientExport()
                .report();
        resume();
    }


    /**
     * Takes a snapshot of the template's material ids; getStatisticArray returns this same array
     * to every later trackEvent.
     */
    public void initStatisticArray(List<PainterInfo> painterInfoList){
        statisticArray = MaterialBuildUtils.getMaterialIds(painterInfoList);
        statisticArray.put(String.valueOf(getCurrentPage()));
    }

    /**
     * Only records the restore flag used by getPageMode; no teardown happens here.
     */
    public void destroyIfInactive(boolean restoreMode) {
        this.restoreMode = restoreMode;
    }

    /**
     * Runs the base restart first, then reports 21001 and the loaded event 21002, whose load time
     * comes from init().
     */
    @Override
    public void restartTimer() {
        super.restartTimer();
        getAnalyticBuilder()
                .setEventId(21001)
                .setMaterialId(getPageMode())
                .setWorkId(getTemplateIdText())
                .setCanvasNumberInt(getSourceType())
                .report();
        trackEditorLoaded();
    }

    /**
     * The base pause runs first, so the paused state is set before 21005 is reported with the
     * shared fields.
     */
    @Override
    public void pause() {
        super.pause();
        trackEvent(21005);
    }

    public List<PainterInfo> getPainterInfos() {
        return getViewModel().getPainterInfoList();
    }

    public JSONArray getStatisticArray() {
        return statisticArray;
    }

    /**
     * Sent as the material id: 0 in restore mode, otherwise the page index.
     */
    public int getPageMode() {
        return restoreMode ? 0 : getCurrentPage();
    }

    public int getCurrentPage() {
        return getViewModel().getPageIndex();
    }

    /**
     * A template id of 0 counts as absent and is sent as an empty string; 0 gives "" and 42 gives
     * "42".
     */
    public String getTemplateIdText(){
        long templateId = getViewModel().getTemplateId();
        return templateId == 0 ? "" : String.valueOf(templateId);
    }

    /**
     * Fixed canvas number 1 for every event this delegate sends.
     */
    public int getSourceType() {
        return 1;
    }

    public EditorLifecycleEvent getAnalyticBuilder(){
        return EditorLifecycleEvent.createImageTemplateEvent();
    }

    public void trackEditorLoaded(){
        getAnalyticBuilder()
                .setEventId(21002)
                .setMaterialId(getPageMode())
                .setWorkId(getTemplateIdText())
                .setLoadElapsedTime(init())
                .setCanvasNumberInt(getSourceType())
                .report();
    }

    public void trackEditorStart(){
        trackEvent(21003);
    }

    public void trackEditorEnd(){
        trackEvent(21004);
    }

    /**
     * Reports 21006 through trackEvent, including feature tags, only when not paused, then
     * resumes.
     */
    public void trackExport() {
        if (isPaused()) {
            return;
        }
        trackEvent(21006);
        resume();
    }

    /**
     * What the delegate reads from the view model: the page index, the template id (0 sent as
     * empty) and the painter infos used to build material ids.
     */
    public interface EditorHost {
        int getPageIndex();

        long getTemplateId();

        List<PainterInfo> getPainterInfoList();
    }
}
