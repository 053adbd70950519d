/*
 * Reads app-jump settings from an ad's string map and uses them to open another installed app.
 * Each getter looks up one key in AdJump.getValue(). A missing string gives "", and a missing or
 * non-numeric number gives -1, or 0 for open days, so callers never get null. launchApk tries a
 * targeted launch chosen by the launch type, first checking with PackageManager that some activity
 * will resolve the intent. If no targeted launch happens, it falls back to the package's default
 * launch intent through AppManager.
 */
package com.lanrolio.epg.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lanrolio.epg.entity.AdJump;

import java.util.Map;

public class ApkJumpUtils {
    /**
     * Keys into the ad's jump value map. JUMP_APK_NAME holds the target package name, which is
     * used by setPackage and by the launcher fallback.
     */
    public static final String JUMP_APK_URL = "apkUrl";
    public static final String JUMP_APK_MD5 = "apkMD5";
    private static final String JUMP_APK_NAME = "apkName";
    public static final String JUMP_APK_CODE = "apkCode";
    public static final String JUMP_APK_UP_CODE = "apkUpCode";
    public static final String JUMP_APK_SIZE = "apkSize";
    public static final String JUMP_APK_LAU_TYPE = "apkLauType";
    public static final String JUMP_APK_LAU_ACTION = "apkLauAction";
    public static final String JUMP_APK_LAU_PARAM = "apkLauParam";
    public static final String JUMP_APK_OPEN_DAYS = "openDays";

    public static String getJumpApkUrl(AdJump adJump) {
        String url = "";
        if (adJump != null && adJump.getValue() != null) {
            url = (adJump.getValue().get(JUMP_APK_URL));
        }
        if (url == null) {
            url = "";
        }
        return url;
    }

    public static String getJumpApkMd5(AdJump adJump) {
        String md5 = "";
        if (adJump != null && adJump.getValue() != null) {
            md5 = (adJump.getValue().get(JUMP_APK_MD5));
        }
        if (md5 == null) {
            md5 = "";
        }
        return md5;
    }

    /**
     * Long.parseLong throws on null as well as on non-numeric text, so a missing or bad size stays
     * -1.
     */
    public static long getJumpApkSize(AdJump adJump) {
        long apkSize = -1;
        try {
            if (adJump != null && adJump.getValue() != null) {
                apkSize = Long.parseLong(adJump.getValue().get(JUMP_APK_SIZE));
            }
        } catch (Exception e) {
        }
        return apkSize;
    }

    public static String getJumpApkName(AdJump adJump) {
        String apkName = "";
        if (adJump != null && adJump.getValue() != null) {
            apkName = (adJump.getValue().get(JUMP_APK_NAME));
        }
        if (apkName == null) {
            apkName = "";
        }
        return apkName;
    }

    /**
     * Same parse-or-minus-one pattern as getJumpApkSize: -1 means the value is absent or could not
     * be parsed.
     */
    public static int getJumpApkCode(AdJump adJump) {
        int apkCode = -1;
        try {
            if (adJump != null && adJump.getValue() != null) {
                apkCode = Integer.parseInt(adJump.getValue().get(JUMP_APK_CODE));
            }
        } catch (Exception e) {
        }
        return apkCode;
    }

    public static int getJumpApkUpCode(AdJump adJump) {
        int apkUpCode = -1;
        try {
            if (adJump != null && adJump.getValue() != null) {
                apkUpCode = Integer.parseInt(adJump.getValue().get(JUMP_APK_UP_CODE));
            }
        } catch (Exception e) {
        }
        return apkUpCode;
    }

    /**
     * A result of -1 matches none of launchApk's branches, so the launch goes straight to the
     * launcher fallback.
     */
    public static int getJumpApkLaunchType(AdJump adJump) {
        int apkType = -1;
        try {
            if (adJump != null && adJump.getValue() != null) {
                apkType = Integer.parseInt(adJump.getValue().get(JUMP_APK_LAU_TYPE));
            }
        } catch (Exception e) {
        }
        return apkType;
    }

    public static String getJumpApkLaunchAction(AdJump adJump) {
        String apkAction = "";
        if (adJump != null && adJump.getValue() != null) {
            apkAction = (adJump.getValue().get(JUMP_APK_LAU_ACTION));
        }
        if (apkAction == null) {
            apkAction = "";
        }
        return apkAction;
    }

    public static String getJumpApkLaunchParam(AdJump adJump) {
        String apkParam = "";
        if (adJump != null && adJump.getValue() != null) {
            apkParam = (adJump.getValue().get(JUMP_APK_LAU_PARAM));
        }
        if (apkParam == null) {
            apkParam = "";
        }
        return apkParam;
    }

    /**
     * Defaults to 0 rather than -1: a null adJump, a missing key or non-numeric text all give 0.
     */
    public static int getJumpApkOpenDays(AdJump adJump) {
        String days = "0";
        if (adJump != null && adJump.getValue() != null) {
            days = (adJump.getValue().get(JUMP_APK_OPEN_DAYS));
        }
        if (days == null) {
            days = "0";
        }
        try {
            return Integer.parseInt(days);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Returns true as soon as any activity is started. Returns false for a null context or adJump,
     * or when the fallback launch fails.
     */
    public static boolean launchApk(Context context, AdJump adJump, String epg, String channelId) {
        if (context == null || adJump == null) {
            return false;
        }

        //直接打开指定界面
        try {
            if (getJumpApkLaunchType(adJump) == 1) {
                String launchUri = "";
                String params = getJumpApkLaunchParam(adJump);
                if (!TextUtils.isEmpty(params)) {
                    try {
                        // Malformed JSON, a non-object value or a non-string uri is caught here.
                        // launchUri then stays empty and the launch still goes ahead with empty
                        // data.
                        Map valueMap = (Map) JSON.parse(params);
                        launchUri = (String) valueMap.get("uri");
                    } catch (Exception e) {
                    }
                }
                Intent intent = new Intent(getJumpApkLaunchAction(adJump), Uri.parse(launchUri));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage(getJumpApkName(adJump));
                PackageManager packageManager = context.getPackageManager();
                // Resolving first avoids starting an intent that has no target. When nothing
                // resolves, control falls through the later type checks to the launcher fallback.
                boolean isValid = !packageManager.queryIntentActivities(intent, 0).isEmpty();
                if (isValid) {
                    context.startActivity(intent);
                    return true;
                }
            }
            // Type 2: every params pair is copied into a Bundle as string extras. CLEAR_TOP brings
            // an existing instance of the target activity forward in the new task, and
            // INCLUDE_STOPPED_PACKAGES asks for stopped packages to be included when the intent is
            // resolved.
            if (getJumpApkLaunchType(adJump) == 2) {
                Intent intent = new Intent(getJumpApkLaunchAction(adJump));

                Bundle data = new Bundle();
                String params = getJumpApkLaunchParam(adJump);
                if (!TextUtils.isEmpty(params)) {
                    try {
                        Map valueMap = (Map) JSON.parse(params);
                        // A non-string key or value throws ClassCastException, which stops the
                        // copying. Pairs copied before that point stay in the Bundle.
                        for (Object key : valueMap.keySet()) {
                            data.putString((String) key, (String) valueMap.get(key));
                        }
                    } catch (Exception e) {
                    }
                }
                intent.putExtras(data);

                //设置意图打开方式
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setPackage(getJumpApkName(adJump));

                PackageManager packageManager = context.getPackageManager();
                boolean isValid = !packageManager.queryIntentActivities(intent, 0).isEmpty();
                if (isValid) {
                    context.startActivity(intent);
                    return true;
                }
            }
            // Type 3: like type 2, but the extras are put straight on the intent, and neither
            // CLEAR_TOP nor the stopped-package flag is set.
            if (getJumpApkLaunchType(adJump) == 3) {
                Intent intent = new Intent(getJumpApkLaunchAction(adJump));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage(getJumpApkName(adJump));

                String params = getJumpApkLaunchParam(adJump);
                if (!TextUtils.isEmpty(params)) {
                    try {
                        Map valueMap = (Map) JSON.parse(params);
                        for (Object key : valueMap.keySet()) {
                            intent.putExtra((String) key, (String) valueMap.get(key));
                        }
                    } catch (Exception e) {
                    }
                }

                PackageManager packageManager = context.getPackageManager();
                boolean isValid = !packageManager.queryIntentActivities(intent, 0).isEmpty();
                if (isValid) {
                    context.startActivity(intent);
                    return true;
                }
            }
        } catch (Exception e) {
        }

        // Reached when the type is unrecognised, when no activity resolves, or when any step above
        // threw. The package's own launcher intent is used, with epg passed as the "channel_id"
        // extra when it is not empty.
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(epg)) {
            bundle.putString("channel_id", epg);
            return AppManager.launchApp(context, getJumpApkName(adJump), bundle);
        } else {
            return AppManager.launchApp(context, getJumpApkName(adJump));
        }
    }

    /**
     * Overload that passes an empty channelId.
     */
    public static boolean launchApk(Context context, AdJump adJump, String epg) {
        return launchApk(context, adJump, epg, "");
    }
}
