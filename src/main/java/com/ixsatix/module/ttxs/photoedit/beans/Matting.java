/*
 * Gson-mapped response types for matting: an id pair, an async job handle, and an async result
 * whose result string holds the mask as JSON.
 */
package com.ixsatix.module.ttxs.photoedit.beans;

import android.text.TextUtils;

import com.ixsatix.foundations.sdk.json.DefaultJsonHelper;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Matting implements Serializable {

    public int id;
    @SerializedName("id_from")
    public int idFrom;

    public static class MattingMask implements Serializable {
        @SerializedName("mask_url")
        public String maskUrl;
        @SerializedName("edge_paths")
        public List<String> edgePaths;
    }

    public static class MattingAsyncResult implements Serializable {
        @SerializedName("async_id")
        public int asyncId;
        public int status;
        public String result;
        @SerializedName("status_note")
        public String statusNote;

        /**
         * Parses the result string a second time as a MattingMask JSON object; returns null when
         * result is null or empty.
         */
        public MattingMask getMattingMask() {
            if (!TextUtils.isEmpty(result)) {
                return DefaultJsonHelper.getInstance().fromJson(result, MattingMask.class);
            }
            return null;
        }

    }


    public static class MattingAsync implements Serializable {
        @SerializedName("async_id")
        public int asyncId;
    }

}
