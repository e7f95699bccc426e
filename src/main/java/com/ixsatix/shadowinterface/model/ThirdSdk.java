/*
 * Maps the third-party ad configuration JSON through Gson @SerializedName keys. InmobiAd carries
 * an overall switch and a startup-screen block with size, placement id, and delay and display
 * times. GoogleAobiAd holds one ad slot per placement, each an AdBean or a subclass, plus a second
 * fd_-prefixed set of the same slots read from separate keys and a func_switch of its own.
 */
package com.ixsatix.shadowinterface.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ThirdSdk implements Serializable {
    
    /**
     * Stays null when the google_mobi_ad key is absent, so callers must check getGoogleAobiAd
     * before reading any slot.
     */
    @SerializedName("google_mobi_ad")
    private GoogleAobiAd googleAobiAd;
    
    @SerializedName("inmobi_ad")
    private InmobiAd inMobiAd;

    public GoogleAobiAd getGoogleAobiAd() {
        return googleAobiAd;
    }

    public InmobiAd getInMobiAd() {
        return inMobiAd;
    }

    public static class InmobiAd implements Serializable {

        /**
         * Defaults to 0 when func_switch is missing from the JSON; the nested StartupScreen reads
         * its own func_switch under the same key name.
         */
        @SerializedName("func_switch")
        private int funcSwitch;

        @SerializedName("startup_screen")
        private StartupScreen startupScreen;

        public int getFuncSwitch() {
            return funcSwitch;
        }
        
        public StartupScreen getStartupScreen() {
            return startupScreen;
        }

        public static class StartupScreen implements Serializable {

            @SerializedName("func_switch")
            private int funcSwitch;

            @SerializedName("size")
            private String size;

            @SerializedName("placename_id")
            private String placenameId;

            /**
             * delay_time and display_time are plain ints with no unit stated here; both are 0 when
             * absent.
             */
            @SerializedName("delay_time")
            private int delayTime;

            @SerializedName("display_time")
            private int displayTime;

            public int getFuncSwitch() {
                return funcSwitch;
            }

            public String getSize() {
                return size;
            }

            public String getPlacenameId() {
                return placenameId;
            }

            public int getDelayTime() {
                return delayTime;
            }

            public int getDisplayTime() {
                return displayTime;
            }
        }

    }

    /**
     * google 相关配置
     */
    public static class GoogleAobiAd implements Serializable {


        @SerializedName("open_app")
        public AdBean openApp;

        @SerializedName("interstitial_slide")
        public InterstitialAd slideInterstitial;

        @SerializedName("interstitial_edit")
        public InterstitialAd editInterstitial;

        @SerializedName("interstitial_editdone")
        public InterstitialAd editDoneInterstitial;

        @SerializedName("banner_editdone")
        public AdBean editDoneBanner;

        @SerializedName("banner_topicview")
        public AdBean topicBanner;

        @SerializedName("native_homeview")
        public NativeAd homeNativeAd;

        @SerializedName("native_preview")
        public NativeAd previewNativeAd;


        @SerializedName("rewarded")
        public AdBean rewarded;

        @SerializedName("func_switch")
        public int funcSwitch;



        /**
         * The fd_ fields repeat the slots above under different JSON keys and are parsed
         * independently, so one set can be present while the other is null.
         */
        @SerializedName("fd_open_app")
        public AdBean fdOpenApp;

        @SerializedName("fd_interstitial_edit")
        public InterstitialAd fdEditInterstitial;

        @SerializedName("fd_interstitial_editdone")
        public InterstitialAd fdEditDoneInterstitial;

        @SerializedName("fd_banner_editdone")
        public AdBean fdEditDoneBanner;

        @SerializedName("fd_banner_topicview")
        public AdBean fdTopicBanner;

        @SerializedName("fd_native_homeview")
        public NativeAd fdHomeNativeAd;

        @SerializedName("fd_native_preview")
        public NativeAd fdPreviewNativeAd;


        @SerializedName("fd_rewarded")
        public AdBean fdRewarded;



        /**
         * Base shape of every slot: an id, a list named vungle and a per-slot func_switch; a
         * missing vungle key leaves the list null rather than empty.
         */
        public static class AdBean implements Serializable {
            @SerializedName("id")
            public String id;

            @SerializedName("vungle")
            public List<String> vungle;

            @SerializedName("func_switch")
            public int funcSwitch;
        }

        /**
         * Adds show_rule_n to the base fields; Gson also reads the inherited id, vungle and
         * func_switch keys.
         */
        public static class InterstitialAd extends AdBean {
            @SerializedName("show_rule_n")
            public int showRuleN;
        }

        /**
         * Adds first_index and next_count, both 0 when absent.
         */
        public static class NativeAd extends AdBean{
            @SerializedName("first_index")
            public int firstIndex;

            @SerializedName("next_count")
            public int nextCount;

        }
    }
}
