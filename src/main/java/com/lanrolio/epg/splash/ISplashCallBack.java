/*
 * Receives three splash-stage events: finishing, an APK update file with its details, and loaded
 * channel categories.
 */
package com.lanrolio.epg.splash;

import com.lanrolio.epg.entity.ChannelGroup;
import com.lanrolio.epg.update.ApkUpdateInfo;

import java.io.File;
import java.util.List;

public interface ISplashCallBack {
    void onFinishSplash();

    void onShowApkUpdate(File file, ApkUpdateInfo updateInfo);

    void onChannelsLoaded(List<ChannelGroup.Category> list);
}
