/*
 * Keeps the app's build and identity values in static fields for lookup anywhere in the app. init
 * must run before any getter; until then the strings read null, the version code 0 and the debug
 * flag false.
 */
package com.lanrolio.epg.utils;

public class AppInfoUtil {
    private static boolean sIsDebug;
    private static String sAppId;
    private static String sVersionName;
    private static int sVersionCode;
    private static String sApplicationId;
    private static String sMarketChannel;
    private static String sBuildType;

    public static void init(String flavor, String applicationId, String appId, String version, int versionCode, String buildType) {
        sAppId = appId;
        sVersionName = version;
        sVersionCode = versionCode;
        sMarketChannel = flavor;
        sApplicationId = applicationId;
        sBuildType = buildType;
        // Both the "debug" and the "alpha" build types count as debug. Any other value, including
        // null, counts as not debug.
        sIsDebug = "debug".equals(buildType) || "alpha".equals(buildType);
    }

    public static String getAppId() {
        return sAppId;
    }

    public static String getVersionName() {
        return sVersionName;
    }

    public static int getVersionCode() {
        return sVersionCode;
    }

    public static String getMarketChannel() {
        return sMarketChannel;
    }

    /**
     * Returns the applicationId passed to init, not a package name read from a Context.
     */
    public static String getPackageName() {
        return sApplicationId;
    }

    public static boolean getIsDebug() {
        return sIsDebug;
    }

    public static String getBuildType() {
        return sBuildType;
    }
}
