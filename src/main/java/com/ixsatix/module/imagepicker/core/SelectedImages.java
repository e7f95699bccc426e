/*
 * Process-wide picker selection kept in a singleton. It holds an ordered list of chosen paths that
 * may contain the same path more than once, a per-path count of those copies, a cap on list size
 * and a running total of video durations. addImage enforces the cap and updates the list and
 * counts, and addVideo and the toggle methods add duration checks around it.
 */
package com.ixsatix.module.imagepicker.core;

import android.content.Context;
import android.text.TextUtils;

import com.ixsatix.foundation.imagepicker.R;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectedImages {
    /**
     * Maps each path to how many times it appears in selectedList; addImage raises the count and
     * removeAt lowers it.
     */
    private Map<String, Integer> selectedCounts = new HashMap<>();
    private ArrayList<String> selectedList = new ArrayList<>();
    /**
     * Starts at 1, so before setMaxCount is called a second add is refused.
     */
    private int maxCount = 1;
    private long totalDuration;

    private SelectedImages() {
    }

    private static class SingletonHolder {
        private static SelectedImages INSTANCE = new SelectedImages();
    }

    public static SelectedImages getInstance() {
        return SelectedImages.SingletonHolder.INSTANCE;
    }

    /**
     * Adopts the given map and list objects themselves rather than copying them, so later changes
     * made by either side are shared.
     */
    public void restore(Map<String, Integer> counts, ArrayList<String> paths, int max, long duration) {
        selectedCounts = counts;
        selectedList = paths;
        maxCount = max;
        totalDuration = duration;
    }


    public void addAll(List<String> paths) {
        if (paths != null) {
            for (int i = 0; i < paths.size(); i++) {
                addImage(paths.get(i));
            }
        }
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public boolean addImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // Checked before the duplicate test, so a full list refuses even a path already in it; the
        // toast fills the max-count string with maxCount.
        if (selectedList.size() >= maxCount) {
            Context context = IxsatixApplication.getContext();
            String warningTip = String.format(context.getString(R.string.picker_select_image_max), maxCount);
            ToastUtils.show(warningTip);
            return false;
        }

        // A path already present is appended again and its count goes up: adding a twice gives the
        // list [a, a] and a count of 2.
        int index = selectedList.indexOf(path);
        if (index != -1) {
            boolean isSucceed = selectedList.add(path);
            if (isSucceed) {
                Integer count = selectedCounts.get(path);
                count = count == null ? 0 : count;
                selectedCounts.put(path, ++count);
            }
            return isSucceed;
        } else {
            boolean isSucceed = selectedList.add(path);
            if (isSucceed) {
                selectedCounts.put(path, 1);
            }
            return isSucceed;
        }
    }

    public ArrayList<String> getSelectedList() {
        return selectedList;
    }

    public void removeAt(int index) {
        if (selectedList == null || selectedList.isEmpty()) {
            return;
        }

        String path = selectedList.remove(index);
        Integer count = selectedCounts.get(path);
        count = count == null ? 0 : count;
        // A count that reaches 0 stays in the map as 0 rather than being removed, so the list, not
        // the map, decides whether a path is selected.
        if (count > 0) {
            selectedCounts.put(path, --count);
        }
    }

    public boolean contains(String path) {
        return selectedList.contains(path);
    }

    public int getCount(String path) {
        Integer count = selectedCounts.get(path);
        count = count == null ? 0 : count;
        return count < 0 ? 0 : count;
    }

    public Map<String, Integer> getSelectedCounts() {
        return selectedCounts;
    }

    public boolean addVideo(String path, long duration, long maxVideoDuration, long maxTotalDuration) {
        // Each limit applies only when it is positive, so -1 or 0 switches it off. With
        // maxTotalDuration 15, a total of 10 and a duration of 6, the sum of 16 exceeds 15 and the
        // video is refused.
        if (maxVideoDuration > 0 && duration > maxVideoDuration) {
            ToastUtils.show(R.string.picker_video_duration_too_long);
            return false;
        }
        if (maxTotalDuration > 0 && totalDuration + duration > maxTotalDuration) {
            ToastUtils.show(R.string.picker_video_total_duration_too_long);
            return false;
        }
        // The total grows only if addImage accepted the path, so a refusal at the count cap leaves
        // durations unchanged.
        boolean isSucceed = addImage(path);
        if (isSucceed) {
            totalDuration += duration;
        }
        return isSucceed;
    }

    /**
     * Removes every copy of a selected path (returns false), or adds an unselected one (returns
     * whether it was added).
     */
    public boolean toggleSelection(String path) {
        if (contains(path)) {
            // Loops until no copy is left, because remove(Object) drops only the first match; the
            // count entry is then removed entirely.
            while (selectedList.remove(path)) {
            }
            selectedCounts.remove(path);
            return false;
        }
        return addImage(path);
    }

    /**
     * Like toggleSelection for a video: its duration leaves or joins the total, and a video shorter
     * than minVideoDuration (when positive) is not added.
     */
    public boolean toggleVideoSelection(String path, long duration, long minVideoDuration, long maxVideoDuration) {
        if (contains(path)) {
            toggleSelection(path);
            totalDuration = Math.max(0, totalDuration - duration);
            return false;
        }
        if (minVideoDuration > 0 && duration < minVideoDuration) {
            return false;
        }
        // Passes 0 as the total limit, so only the per-video limit is checked on this path.
        return addVideo(path, duration, maxVideoDuration, 0);
    }

    public boolean canAddMore() {
        return getSelectedList().size() < maxCount;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    /**
     * Empties the list and counts in place and zeroes the total; maxCount keeps its value.
     */
    public void clear() {
        totalDuration = 0;
        selectedList.clear();
        selectedCounts.clear();
    }
}
