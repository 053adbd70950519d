/*
 * Application class that publishes itself as a static instance and context, then sets things up in
 * onCreate in this order: UI scaling, app info and APIManager, Glide request options, the file
 * cache, Umeng analytics, and TinkerPatch hot patching with periodic polling. Other classes read
 * getInstance and getContext statically; Constant, for example, builds a string from the instance
 * when its class loads.
 */
package com.lanrolio.epg.base;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.dianshijia.uicompat.UICompatManager;
import com.tencent.tinker.entry.ApplicationLike;
import com.tinkerpatch.sdk.TinkerPatch;
import com.tinkerpatch.sdk.loader.TinkerPatchApplicationLike;
import com.tinkerpatch.sdk.server.callback.ConfigRequestCallback;
import com.lanrolio.epg.net.APIManager;
import com.lanrolio.epg.utils.AppInfoUtil;
import com.lanrolio.epg.utils.FileCacheManager;
import com.lanrolio.epg.utils.FileManagerConfiguration;
import com.lanrolio.epg.utils.GlideNetworkUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;

public class EpgApplication extends Application {
    private static EpgApplication instance;
    private static Context sContext;

    private ApplicationLike tinkerApplicationLike;

    public static EpgApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Set in attachBaseContext, which runs before onCreate, so the static accessors are
        // already non-null for the initialisers in onCreate. Before attach they return null.
        sContext = this;
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        UICompatManager.init(this)
                .useAutoScale();

        // Runs before the rest so that APIManager has its context before any request is built
        // through it, as in AdManager.loadFromNet.
        initInfo();
        GlideNetworkUtils.initRequestOptions();
        FileCacheManager.getInstance().init(FileManagerConfiguration.createDefault(this));

        initUmeng();

        initTinkerPatch();

    }

    private void initTinkerPatch() {
        // The patch SDK is configured to roll back and restart when the screen turns off and to
        // fetch patches every 3 hours. It then starts fetching with polling and requests its
        // dynamic config.
        tinkerApplicationLike = TinkerPatchApplicationLike.getTinkerPatchApplicationLike();
        // 初始化TinkerPatch SDK
        TinkerPatch.init(tinkerApplicationLike)
                .reflectPatchLibrary()
                .setPatchRollbackOnScreenOff(true)
                .setPatchRestartOnSrceenOff(true)
                .setFetchPatchIntervalByHours(3);
        // 获取当前的补丁版本
        Log.d("TAG", "Current patch version is " + TinkerPatch.with().getPatchVersion());
        // 拉取补丁并定时轮询
        TinkerPatch.with().fetchPatchUpdateAndPollWithInterval();
        TinkerPatch.with().fetchDynamicConfig(new ConfigRequestCallback() {
            @Override
            public void onSuccess(HashMap<String, String> map) {
            }
            @Override
            public void onFail(Exception e) {
            }
        }, false);

    }

    private void initInfo() {
        //初始化基础库
        AppInfoUtil.init("epg-shafa",
                "com.lanrolio.epg",
                "YOUR_APP_KEY",
                "1.1.5",
                26,
                "release");
        APIManager.getInstance().init(this);

    }

    private void initUmeng() {
        //初始化友盟统计
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "epg-shafa", UMConfigure.DEVICE_TYPE_BOX, null);
        // 自动采集
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }






}
