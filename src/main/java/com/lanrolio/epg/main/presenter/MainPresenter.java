/*
 * Forwards requests to a MainModel it creates itself, and relays both kinds of result to the
 * attached view through one shared callback.
 */
package com.lanrolio.epg.main.presenter;

import com.lanrolio.epg.main.contract.MainContract;
import com.lanrolio.epg.main.model.MainModel;
import com.lanrolio.epg.net.ResponseCallBack;

public class MainPresenter implements MainContract.IPresenter {

    private MainContract.IModel iModel;

    private MainContract.IView iView;

    public MainPresenter() {
        this.iModel = new MainModel();
    }

    /**
     * attachView must run before any reply arrives, because this callback calls iView directly;
     * the view tells ApkBean from QrBean by type.
     */
    private ResponseCallBack callBack = new ResponseCallBack() {
        @Override
        public void onSuccess(Object o) {
            iView.loadSuccess(o);
        }

        @Override
        public void onFailure(Exception e) {
            iView.loadFail();
        }
    };


    public void attachView(MainContract.IView iView) {
        this.iView = iView;
    }


    @Override
    public void requestApkConfig() {
        iModel.loadModelApkConfig(callBack);
    }

    @Override
    public void requestQrCode() {
        iModel.loadQrCodeInfo(callBack);
    }

}
