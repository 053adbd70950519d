/*
 * Eagerly created singleton that fetches the ad configuration with OkHttp, removes invalid entries
 * by user tag, keeps the right-key ad, and delivers the result on the main thread to the observers
 * held by IAdData. Jump handling covers only QR-code jumps and forwards them to the IAdAction that
 * the UI registers with setAdAction.
 */
package com.lanrolio.epg.corner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dianshijia.appengine.log.Logger;
import com.lanrolio.epg.entity.Ad;
import com.lanrolio.epg.entity.AdJump;
import com.lanrolio.epg.entity.AdMenuCorner;
import com.lanrolio.epg.entity.AdResponse;
import com.lanrolio.epg.entity.AdRightKey;
import com.lanrolio.epg.entity.IAdData;
import com.lanrolio.epg.entity.IQrData;
import com.lanrolio.epg.net.APIManager;
import com.lanrolio.epg.net.HttpEngine;
import com.lanrolio.epg.utils.AdUtils;
import com.lanrolio.epg.utils.JsonUtils;
import com.lanrolio.epg.utils.QrJumpUtils;
import com.lanrolio.epg.utils.StringUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class AdManager extends IAdData {

    public static final String TAG = "AdManager";
    public static final String LOCATION_AD_CORNER = "ad_corner";
    public static final String LOCATION_AD_GW_CORNER = "ad_corner_gw";

    /**
     * Created when the class loads, so getInstance needs no lock.
     */
    private static AdManager sInstance = new AdManager();
    private IAdAction mIAdAction;
    /**
     * Bound to the main looper so observer callbacks move from OkHttp's worker thread to the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private AdRightKey mAdRightKey;

    //广告数据渠道

    public static final String AD_KUYUN = "kuyun";
    public static final String AD_DANGBEI = "dangbei";
    public static final String AD_TVLIVE = "tvlive";
    public static final String AD_CHUANSHANJIA = "chuanshanjia";


    public interface AdMenuCornerInfo {
        void callInfo(AdMenuCorner corner);
    }

    public interface IAdAction {
        void playChannel(String channelId, String source);

        void showJumpQrInfo(IQrData _data);
    }

    public static AdManager getInstance() {
        return sInstance;
    }

    /**
     * 处理广告跳转，目前只处理二维码类型
     *
     * @param context
     * @param jump       跳转请求类
     * @param position   点击的位置
     * @return 是否已处理跳转
     */
    public static boolean operateChanAndMenuJump(Context context, AdJump jump, String position) {
        return operateChanAndMenuJump(context, jump, false, position);
    }

    /**
     * Only an AdJump.QR_CODE jump with a non-blank URL counts as handled and returns true. A null
     * jump, any other type or a blank URL returns false, so the caller can fall back to its own
     * handling.
     */
    public static boolean operateChanAndMenuJump(Context context, AdJump jump, boolean isMenu, String position) {
        if (jump == null) return false;

        switch (jump.getType()) {
             case AdJump.QR_CODE:
                //设置了二维码信息
                String url = QrJumpUtils.getJumpQrUrl(jump);
                if(StringUtil.isBlank(url)){
                    return false;
                }

                // Goes through the singleton so the jump reaches whichever IAdAction is currently
                // registered. If none is set, nothing is shown, yet true is still returned.
                getInstance().showJumpQrInfo(jump);
                break;
            default:
                return false;
        }


        return true;
    }

    public void loadFromNet() {
        String params = "?type=3,4,5,7,8,10,13,14";
        Request request = APIManager.getInstance().getAdConfigRequest(params);

        // Asynchronous; both callbacks run on an OkHttp worker thread, which is why
        // notifyDataChange posts to the main handler.
        HttpEngine.getInstance().enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //广告数据失败
                notifyDataChange(AdDataObserver.NET_TYPE, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body as one string; an OkHttp body can be consumed only once.
                String json = response.body().string();
                if (TextUtils.isEmpty(json)) {
                    //广告数据失败
                    notifyDataChange(AdDataObserver.NET_TYPE, null);
                    return;
                }

                AdResponse adResponse = null;
                try {
                    adResponse = JsonUtils.parseObject(json, AdResponse.class);
                    if (adResponse != null && adResponse.getErrCode() == 0) {
                        adResponse.getData();
                    }
                } catch (Throwable e) {
                } finally {
                    // The finally block notifies observers once per response. If parsing threw or
                    // produced null, adResponse stays null and observers receive null.
                    notifyDataChange(AdDataObserver.NET_TYPE, adResponse == null ? null : adResponse.getData());
                }
            }
        });
    }

    public void setAdAction(IAdAction _action) {
        mIAdAction = _action;
    }

    public void showJumpQrInfo(IQrData ad) {
        if (ad != null && mIAdAction != null) {
            mIAdAction.showJumpQrInfo(ad);
        }
    }


    /**
     * Each ad list is passed with the ad's user tag code to AdUtils.deleteInvalidData before
     * observers see it. Missing right or right-key sections are passed as null.
     */
    private void notifyDataChange(int _loadType, Ad _ad) {
        if (_ad != null) {
            AdUtils.deleteInvalidData(_ad.getCorner(), _ad.getUserTagCode());
            AdUtils.deleteInvalidData(_ad.getRight() == null ? null : _ad.getRight().getMaterials(),
                    _ad.getUserTagCode());
            AdUtils.deleteInvalidData(_ad.getCornerQrCode(), _ad.getUserTagCode());
            AdUtils.deleteInvalidData(_ad.getRightKey() == null ? null : _ad.getRightKey().getData(),
                    _ad.getUserTagCode());
        }

        // Overwritten on every load, so a failed load clears it to null.
        mAdRightKey = _ad == null ? null : _ad.getRightKey();

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Each observer is wrapped in its own try/catch so that one throwing observer does
                // not stop the rest.
                if (mDataObservers != null) {
                    for (AdDataObserver observer : mDataObservers) {
                        try {
                            observer.onChange(_loadType, _ad);
                        } catch (Exception e) {
                            Logger.w(TAG, "notifyDataChange:" + _loadType, e);
                        }
                    }
                }
            }
        });
    }

}
