/*
 * Fetches the APK config and the QR code info with GET requests through HttpEngine. Each JSON body
 * is parsed with fastjson into ApkBean or QrBean, and the result goes to the caller's
 * ResponseCallBack. Both methods return at once, and the callback fires later when the request
 * completes.
 */
package com.lanrolio.epg.main.model;

import com.alibaba.fastjson.JSON;
import com.lanrolio.epg.main.bean.ApkBean;
import com.lanrolio.epg.main.bean.QrBean;
import com.lanrolio.epg.main.contract.MainContract;
import com.lanrolio.epg.net.HttpEngine;
import com.lanrolio.epg.net.HttpUrl;
import com.lanrolio.epg.net.ResponseCallBack;
import com.lanrolio.epg.utils.StringUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class MainModel implements MainContract.IModel {
    @Override
    public void loadModelApkConfig(ResponseCallBack callBack) {
        // The URL comes from the default address of the HttpUrl constant.
        String url = HttpUrl.API_DOWNLOAD_CONFIG.getDefaultURL();
        Request request = new Request.Builder().url(url).get().build();
        HttpEngine.getInstance().enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Reads the whole body as a string; a blank body calls neither onSuccess nor
                    // onFailure, so the caller hears nothing back.
                    String responseData = response.body().string();
                    if (!StringUtil.isBlank(responseData)) {
                        // Read errors and parse errors land in the catch below and are passed to
                        // onFailure.
                        ApkBean apkBean = JSON.parseObject(responseData, ApkBean.class);
                        callBack.onSuccess(apkBean);
                    }
                } catch (Exception e) {
                    callBack.onFailure(e);
                }
            }
        });
    }


    @Override
    public void loadQrCodeInfo(ResponseCallBack callBack) {
        String url = HttpUrl.API_QRCODE.getDefaultURL();
        Request request = new Request.Builder().url(url).get().build();
        HttpEngine.getInstance().enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onFailure(e);
            }


            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Same flow as the APK config request, but the body is parsed into QrBean.
                    String responseData = response.body().string();
                    if (!StringUtil.isBlank(responseData)) {
                        QrBean qrBean = JSON.parseObject(responseData, QrBean.class);
                        callBack.onSuccess(qrBean );
                    }
                } catch (Exception e) {
                    callBack.onFailure(e);
                }
            }
        });

    }
}
