package com.ixsatix.analytics.android.sdk.analyticsa;

import android.app.Activity;

/**
 * Each stage returns the next stage's type, so the compiler enforces the order name, id, fill,
 * result, track.
 */
public interface StackStates {

    /**
     * 设置目标 Id (如 targetId)
     */
    interface TargetId {
        /**
         * 设置目标ID
         *
         * @param id 目标ID
         * @see Flow#result()
         */
        Flow eventId(int id);
    }

    /**
     * 设置目标 Name (如 targetname)
     */
    interface TargetName {
        /**
         * 设置目标名
         *
         * @param name 目标名
         */
        TargetId eventName(String name);
    }

    /**
     * 提交
     */
    interface End {
        /**
         * 提交
         */
        void track();
    }

    /**
     * Used for page views, which need no event name or id.
     */
    interface EndViewScreen {
        void trackViewScreen(Activity activity);

        void trackViewScreen(Object fragment);

    }


    /**
     * 成员变量的值
     */
    interface Flow {

        /**
         * 成员变量的值 （int）
         *
         * @param key   成员变量的名字
         * @param value 成员变量的值 （int）
         */
        Flow fill(String key, int value);

        /**
         * 成员变量的值 （long）
         *
         * @param key   成员变量的名字
         * @param value 成员变量的值 （long）
         */
        Flow fill(String key, long value);

        /**
         * 成员变量的值 （Object）
         *
         * @param key   成员变量的名字
         * @param value 成员变量的值 （Object）
         */
        Flow fill(String key, Object value);

        /**
         * 成员变量的值 （String）
         *
         * @param key   成员变量的名字
         * @param value 成员变量的值 （String）
         */
        Flow fill(String key, String value);

        /**
         * 成员变量的值 （boolean）
         *
         * @param key   成员变量的名字
         * @param value 成员变量的值 （boolean）
         */
        Flow fill(String key, boolean value);

        /**
         * 设置完成
         *
         * @return {@link StackStates.End}
         */
        End result();
    }

}
