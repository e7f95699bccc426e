/*
 * Builds an analytics event through a fixed chain of calls and then sends it. The chain runs
 * newWrapper, eventName, eventId, any number of fill calls, result and finally track. Every step
 * object wraps the same GdAnalyticsData instance, so values set at one step are seen at the later
 * ones. track reads the name and the generated JSON and passes them to the shared
 * IxsatixDataLoader. The trackViewScreen methods skip the chain and forward straight to the
 * loader.
 */
package com.ixsatix.analytics.android.sdk.analyticsa;

import android.app.Activity;

import org.json.JSONObject;

public class GdDataWrapper implements StackStates.EndViewScreen, StackStates.TargetName {

    private GdAnalyticsData mAnalyticsData;

    public static class EndImpl implements StackStates.End {

        private GdAnalyticsData mAnalyticsData;

        EndImpl(GdAnalyticsData value) {
            this.mAnalyticsData = value;
        }

        @Override
        public String toString() {
            return "EndImpl{" +
                    "mAnalyticsData=" + mAnalyticsData +
                    '}';
        }

        /**
         * Track analytics event.
         */
        @Override
        public void track() {
            // Nothing is copied between steps: a fill made on the earlier Flow after result() was
            // called still reaches this event, because both objects share the data.
            final String eventName = mAnalyticsData.getEventName();
            final JSONObject data = mAnalyticsData.generateData();
            IxsatixDataLoader.getLoader().track(eventName, data);
        }
    }

    public static class FlowImpl implements StackStates.Flow {
        private GdAnalyticsData mAnalyticsData;

        FlowImpl(GdAnalyticsData value) {
            mAnalyticsData = value;
        }

        @Override
        public StackStates.Flow fill(String key, int value) {
            mAnalyticsData.putData(key, value);
            return this;
        }

        @Override
        public StackStates.Flow fill(String key, long value) {
            mAnalyticsData.putData(key, value);
            return this;
        }

        @Override
        public StackStates.Flow fill(String key, Object value) {
            mAnalyticsData.putData(key, value);
            return this;
        }

        @Override
        public StackStates.Flow fill(String key, String value) {
            mAnalyticsData.putData(key, value);
            return this;
        }

        @Override
        public StackStates.Flow fill(String key, boolean value) {
            mAnalyticsData.putData(key, value);
            return this;
        }


        /**
         * 设置完成
         */
        @Override
        public StackStates.End result() {
            // Each call returns a new End, but all of them share one data object, so calling track
            // on two of them sends the same event twice.
            return new EndImpl(mAnalyticsData);
        }
    }

    public static class TargetIdImpl implements StackStates.TargetId {
        private GdAnalyticsData mAnalyticsData;

        TargetIdImpl(GdAnalyticsData value) {
            this.mAnalyticsData = value;
        }

        @Override
        public StackStates.Flow eventId(int id) {
            mAnalyticsData.setEventId(id);
            return new FlowImpl(mAnalyticsData);
        }
    }

    private GdDataWrapper() {
        this.mAnalyticsData = new GdAnalyticsData();
    }

    public static GdDataWrapper newWrapper() {
        return new GdDataWrapper();
    }

    /**
     * Calling this again on the same wrapper renames the one shared event instead of starting a
     * new one.
     */
    @Override
    public StackStates.TargetId eventName(String eventName) {
        this.mAnalyticsData.setEventName(eventName);
        return new TargetIdImpl(this.mAnalyticsData);
    }

    @Override
    public void trackViewScreen(Activity activity) {
        IxsatixDataLoader.getLoader().trackViewScreen(activity);
    }

    @Override
    public void trackViewScreen(Object fragment) {
        IxsatixDataLoader.getLoader().trackViewScreen(fragment);
    }
}
