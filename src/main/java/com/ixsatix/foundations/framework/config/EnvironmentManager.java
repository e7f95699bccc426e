/*
 * Singleton that keeps the server environment and the running mode in volatile fields. init reads
 * the debuggable flag and the saved environment name, and setEnvironment writes the name
 * synchronously. Each boolean query is an alias of one comparison, either on the running mode or
 * on the environment. traceId is created with the single instance, so it stays fixed for the
 * process.
 */
package com.ixsatix.foundations.framework.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import com.ixsatix.foundations.sdk.base.AppContext;

import java.util.UUID;

/**
 * 运行环境：
 * <ul>
 * <li>服务器环境 {@link Environment}（内网、FAT、预发、外网），是一个设置：调试页 SwitchEnvActivity 用
 * {@link #setEnvironment(Environment)} 写入偏好设置，下次启动 {@link #init()} 读回；没有设置过时为外网
 * {@link Environment#PRODUCT}。各环境的服务器地址由 ServerConfig 给出；系统属性
 * {@code pelvivia.backend.url} 设置时，请求都改发到那里（见 sdk.http.HttpClient#resolveBaseUrl）。</li>
 * <li>运行模式 {@link RunningMode}：应用可调试（manifest 的 debuggable）时为 DEBUG，否则为 RELEASE。</li>
 * </ul>
 */
public class EnvironmentManager {

    private static final String PREFERENCES = "foundations_environment";
    private static final String KEY_ENVIRONMENT = "environment";

    public enum Environment {
        DEVELOP("develop"),
        FAT("fat"),
        PRE_PRODUCT("pre_product"),
        PRODUCT("product");

        /**
         * A lowercase display label; the saved setting uses name(), not this.
         */
        public final String showName;

        Environment(String showName) {
            this.showName = showName;
        }
    }

    public enum RunningMode {
        DEBUG, QA, BETA, RELEASE
    }

    private static final EnvironmentManager INSTANCE = new EnvironmentManager();

    /**
     * A random UUID made once with the singleton and kept for the life of the process.
     */
    private final String traceId = UUID.randomUUID().toString();
    private volatile boolean initialized;
    private volatile boolean configured;
    private volatile Environment environment = Environment.PRODUCT;
    private volatile RunningMode runningMode = RunningMode.RELEASE;

    public static EnvironmentManager getInstance() {
        return INSTANCE;
    }

    /**
     * 从应用的 Context 读出保存的服务器环境和运行模式；Context 还没有时保持默认值，之后再调用会重新读取。
     */
    public void init() {
        // Set before the Context check, so isInitialized can be true while isConfigured is still
        // false.
        initialized = true;
        Context context = AppContext.getContext();
        if (context == null) {
            // With no Context yet, the defaults PRODUCT and RELEASE stay as they are.
            return;
        }
        ApplicationInfo info = context.getApplicationInfo();
        // Only DEBUG and RELEASE are assigned here; this class never sets QA or BETA.
        runningMode = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? RunningMode.DEBUG : RunningMode.RELEASE;
        // The saved value is the enum name, for example PRE_PRODUCT.
        String saved = preferences(context).getString(KEY_ENVIRONMENT, null);
        // Reset first so a missing or unknown saved name gives PRODUCT, even on a repeated init.
        environment = Environment.PRODUCT;
        for (Environment value : Environment.values()) {
            if (value.name().equals(saved)) {
                environment = value;
            }
        }
        // Set only on this path, after both values have been read.
        configured = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 环境已按保存的设置确定
     */
    public boolean isConfigured() {
        return configured;
    }

    /**
     * 切换服务器环境并保存，重启后仍然有效
     */
    public void setEnvironment(Environment environment) {
        // The in-memory value changes even when there is no Context to save it.
        this.environment = environment;
        Context context = AppContext.getContext();
        if (context != null) {
            // commit writes synchronously, so the choice is on disk when this returns and survives
            // an immediate restart.
            preferences(context).edit().putString(KEY_ENVIRONMENT, environment.name()).commit();
        }
    }

    public Environment getEnvironment() {
        return environment;
    }

    public Environment getCurrentEnvironment() {
        return environment;
    }

    public RunningMode getRunningMode() {
        return runningMode;
    }

    /**
     * 本进程的追踪 id，随请求头 X-Trace-Id 发送
     */
    public String getTraceId() {
        return traceId;
    }

    /**
     * 日志开关：非 RELEASE 模式输出日志
     */
    public boolean getLogConfig() {
        // Logging is on in DEBUG, QA and BETA, and off only in RELEASE.
        return !isRelease();
    }

    // ---- 运行模式（以下同义的方法名都有调用方） ----

    public boolean isDebug() {
        return runningMode == RunningMode.DEBUG;
    }

    public boolean isDebugMode() {
        return isDebug();
    }

    public boolean isDebuggable() {
        return isDebug();
    }

    public boolean isDebugEnvironment() {
        return isDebug();
    }

    /**
     * 路由在各运行模式下都放行（EnvironmentInterceptor 否则以 200 结束每个路由）
     */
    public boolean isRouteEnabled() {
        return true;
    }

    public boolean isRelease() {
        return runningMode == RunningMode.RELEASE;
    }

    public boolean isReleaseMode() {
        return isRelease();
    }

    public boolean isReleaseBuild() {
        return isRelease();
    }

    public boolean isReleaseEnvironment() {
        return isRelease();
    }

    // ---- 服务器环境 ----

    public boolean isProduction() {
        return environment == Environment.PRODUCT;
    }

    public boolean isProductionServer() {
        return isProduction();
    }

    public boolean isOnline() {
        return isProduction();
    }

    public boolean isPreRelease() {
        return environment == Environment.PRE_PRODUCT;
    }

    public boolean isPrerelease() {
        return isPreRelease();
    }

    public boolean isStaging() {
        return isPreRelease();
    }

    /**
     * 内网或 FAT 测试环境
     */
    public boolean isTestEnvironment() {
        return environment == Environment.DEVELOP || environment == Environment.FAT;
    }

    public boolean isDevEnvironment() {
        return environment == Environment.DEVELOP;
    }

    private static SharedPreferences preferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
