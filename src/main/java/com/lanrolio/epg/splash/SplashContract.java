/*
 * Groups the interfaces a splash view and presenter are written against: IView exposes the ad
 * container, activity and context along with dialog, live-page, partner and exit hooks, and
 * IPresenter lists lifecycle, back, finish, ad-click and update-countdown entry points.
 */
package com.lanrolio.epg.splash;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.lanrolio.epg.entity.AdJump;

public class SplashContract {

    public interface IView {
        void exit();

        FrameLayout getAdContainer();

        Activity getActivity();

        Context getContext();

        void hideNoNetworkDialog();

        void onLaunchLivePage(String channelId, AdJump adJump);

        void showNoNetworkDialog();

        void showPartners();
    }

    public interface IPresenter {
        void countDownAppUpdate();

        void initData();

        void onBack();

        void onClickAd();

        void onCreate();

        void onDestroy();

        void onFinish();

        void onPause();

        void onRestart();

        void onResume();

        void onStart();

        void onStop();
    }
}
