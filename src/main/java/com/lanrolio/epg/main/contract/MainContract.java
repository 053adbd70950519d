/*
 * Model, view and presenter interfaces for the main screen: the presenter asks the model to load
 * data, and the model's results are passed on to the view.
 */
package com.lanrolio.epg.main.contract;

import com.lanrolio.epg.net.ResponseCallBack;

public interface MainContract {
    //model层
    interface IModel {
        void loadModelApkConfig(ResponseCallBack callBack);
        void loadQrCodeInfo(ResponseCallBack callBack);

    }
    // view层
    interface IView {
        void loadSuccess(Object object);
        void loadFail();

    }

    // presenter逻辑处理
    interface IPresenter {
        void requestApkConfig();
        void requestQrCode();

    }

}
