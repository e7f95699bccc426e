/*
 * Static lookup point for the app's cross-module bridges. Each getter asks the Shadow singleton
 * for a proxy implementing one interface and returns it, so callers depend only on the interface
 * and never on the class behind it. This class has no fields and no cache, and every call goes
 * back to Shadow.getInstance().createProxy. The getters share no state and need no calling order
 * among themselves. What a returned proxy does is decided by whatever Shadow binds to that
 * interface, not here.
 */
package com.ixsatix.shadowinterface.manager;

import com.ixsatix.foundations.shadow.Shadow;
import com.ixsatix.shadowinterface.Container;
import com.ixsatix.shadowinterface.Platform;
import com.ixsatix.shadowinterface.ark.CommBridge;
import com.ixsatix.shadowinterface.ark.history.HistoryBridge;
import com.ixsatix.shadowinterface.ark.home.ShadowHomeBridge;
import com.ixsatix.shadowinterface.ark.message.MessageBridge;
import com.ixsatix.shadowinterface.ark.mine.MineBridge;
import com.ixsatix.shadowinterface.ark.platform.IxsatixPlatform;
import com.ixsatix.shadowinterface.ark.template.ShadowPreparingTemplateDataBridge;
import com.ixsatix.shadowinterface.ark.workbench.WorkbenchBridge;
import com.ixsatix.shadowinterface.i18n.FirebaseInterface;
import com.ixsatix.shadowinterface.i18n.ascription.Kochava;
import com.ixsatix.shadowinterface.i18n.googleplay.GooglePlayCore;
import com.ixsatix.shadowinterface.i18n.woker.ShadowVideoWorkBridge;
import com.ixsatix.shadowinterface.image.edit.ShadowPhotoEditBridge;
import com.ixsatix.shadowinterface.image.jigsaw.Jigsaw;
import com.ixsatix.module.ttxs.collage.shadow.ShadowCollageEditorBridge;
import com.ixsatix.shadowinterface.image.template.ShadowPhotoTemplateBridge;
import com.ixsatix.shadowinterface.infra.ab.ShadowABBridge;
import com.ixsatix.shadowinterface.infra.crash.CrashReport;
import com.ixsatix.shadowinterface.infra.env.ShadowEnvBridge;
import com.ixsatix.shadowinterface.infra.flutter.ShadowFlutterBridge;
import com.ixsatix.shadowinterface.infra.pay.ShadowPayBridge;
import com.ixsatix.shadowinterface.infra.user.JVerifyBridge;
import com.ixsatix.shadowinterface.infra.user.User;
import com.ixsatix.shadowinterface.infra.web.ShadowWebViewNewBridge;
import com.ixsatix.shadowinterface.trace.ShareModuleAnalyticsInterface;
import com.ixsatix.shadowinterface.video.ShadowVideoEditBridge;
import com.ixsatix.shadowinterface.video.ShadowVideoTemplateBridge;

/**
 * All members are static. To add a bridge, import its interface and add a getter that passes that
 * interface's Class to createProxy, following the same one-line pattern.
 */
public class ShadowManager {

    /**
     * The private constructor blocks instantiation, since the class holds only static lookups.
     */
    private ShadowManager() {
    }

    /**
     * Bridges from the ark package use this same one-line lookup: CommBridge here, and Message,
     * Workbench, History, Home and Mine below.
     */
    public static CommBridge getCommBridge() {
        return Shadow.getInstance().createProxy(CommBridge.class);
    }

    /**
     * The i18n bridges (Firebase, Google Play Core, Kochava and the video worker) are fetched the
     * same way, and their behaviour comes entirely from what Shadow binds to each interface.
     */
    public static FirebaseInterface getFirebaseBridge() {
        return Shadow.getInstance().createProxy(FirebaseInterface.class);
    }

    public static GooglePlayCore getGooglePlayCoreBridge() {
        return Shadow.getInstance().createProxy(GooglePlayCore.class);
    }

    public static Kochava getKochavaBridge() {
        return Shadow.getInstance().createProxy(Kochava.class);
    }

    public static ShadowABBridge getABBridge() {
        return Shadow.getInstance().createProxy(ShadowABBridge.class);
    }

    public static CrashReport getCrashReportBridge() {
        return Shadow.getInstance().createProxy(CrashReport.class);
    }

    public static ShadowEnvBridge getEnvBridge() {
        return Shadow.getInstance().createProxy(ShadowEnvBridge.class);
    }

    public static ShareModuleAnalyticsInterface getShareModuleAnalyticsBridge() {
        return Shadow.getInstance().createProxy(ShareModuleAnalyticsInterface.class);
    }

    /**
     * Platform and Container come from the package root rather than a sub-package, but the lookup
     * is identical.
     */
    public static Platform getPlatformBridge() {
        return Shadow.getInstance().createProxy(Platform.class);
    }

    public static Container getContainerBridge() {
        return Shadow.getInstance().createProxy(Container.class);
    }

    public static ShadowFlutterBridge getFlutterBridge() {
        return Shadow.getInstance().createProxy(ShadowFlutterBridge.class);
    }

    public static ShadowVideoWorkBridge getVideoWorkBridge() {
        return Shadow.getInstance().createProxy(ShadowVideoWorkBridge.class);
    }

    /**
     * Returns the User contract, whose synchronous getters can be read straight off the result,
     * for example ShadowManager.getUserBridge().isLogin().
     */
    public static User getUserBridge() {
        return Shadow.getInstance().createProxy(User.class);
    }

    /**
     * JVerifyBridge lives in the same infra.user package as User, but it is a separate interface
     * with its own proxy.
     */
    public static JVerifyBridge getJVerifyBridge() {
        return Shadow.getInstance().createProxy(JVerifyBridge.class);
    }

    public static ShadowPayBridge getPayBridge() {
        return Shadow.getInstance().createProxy(ShadowPayBridge.class);
    }

    /**
     * Getter names drop the Shadow prefix of their interface, for example
     * getPreparingTemplateDataBridge returns ShadowPreparingTemplateDataBridge.
     */
    public static ShadowPreparingTemplateDataBridge getPreparingTemplateDataBridge() {
        return Shadow.getInstance().createProxy(ShadowPreparingTemplateDataBridge.class);
    }

    public static ShadowVideoEditBridge getVideoEditBridge() {
        return Shadow.getInstance().createProxy(ShadowVideoEditBridge.class);
    }

    public static ShadowPhotoEditBridge getPhotoEditBridge() {
        return Shadow.getInstance().createProxy(ShadowPhotoEditBridge.class);
    }

    public static ShadowVideoTemplateBridge getVideoTemplateBridge() {
        return Shadow.getInstance().createProxy(ShadowVideoTemplateBridge.class);
    }


    public static ShadowPhotoTemplateBridge getPhotoTemplateBridge() {
        return Shadow.getInstance().createProxy(ShadowPhotoTemplateBridge.class);
    }

    public static Jigsaw getJigsawBridge() {
        return Shadow.getInstance().createProxy(Jigsaw.class);
    }

    public static ShadowCollageEditorBridge getCollageBridge() {
        return Shadow.getInstance().createProxy(ShadowCollageEditorBridge.class);
    }

    /**
     * IxsatixPlatform from ark.platform and Platform from the package root are different
     * interfaces, each with its own getter.
     */
    public static IxsatixPlatform getIxsatixPlatformBridge() {
        return Shadow.getInstance().createProxy(IxsatixPlatform.class);
    }

    /**
     * The getter is named getWebViewBridge but returns ShadowWebViewNewBridge, so search by the
     * type when tracing callers.
     */
    public static ShadowWebViewNewBridge getWebViewBridge() {
        return Shadow.getInstance().createProxy(ShadowWebViewNewBridge.class);
    }

    public static MessageBridge getMessageBridge() {
        return Shadow.getInstance().createProxy(MessageBridge.class);
    }

    public static WorkbenchBridge getWorkbenchBridge() {
        return Shadow.getInstance().createProxy(WorkbenchBridge.class);
    }

    public static HistoryBridge getHistoryBridge() {
        return Shadow.getInstance().createProxy(HistoryBridge.class);
    }

    public static ShadowHomeBridge getHomeBridge() {
        return Shadow.getInstance().createProxy(ShadowHomeBridge.class);
    }

    public static MineBridge getMineBridge() {
        return Shadow.getInstance().createProxy(MineBridge.class);
    }
}
