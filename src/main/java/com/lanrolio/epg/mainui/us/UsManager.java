/*
 * Drives a contact panel that shows the current Wi-Fi network name and a QR code for a contact
 * address. The code is built once during construction from a default address and again on every
 * show. An address passed to setQrBean therefore appears only at the next show, and hide simply
 * collapses the panel.
 */
package com.lanrolio.epg.mainui.us;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianshijia.uicompat.scale.ScaleCalculator;
import com.lanrolio.epg.R;
import com.lanrolio.epg.main.bean.QrBean;
import com.lanrolio.epg.mainui.imenu.IMenu;
import com.lanrolio.epg.mainui.menu.BaseContentView;
import com.lanrolio.epg.utils.QRUtil;

/**
 * 联系方式界面
 */
public class UsManager extends BaseContentView {

    private static final String CONTACT_US = "tv_guide_qr";
    private final Context mContext;
    private final ViewGroup mParent;
    private final WifiManager mWifiManager;
    private ImageView mQrImage;
    private boolean mIsQrSuccess = false;
    private String mQrAddress;
    private boolean mIsShow = false;
    private View mMainContainer;
    private QrBean mQrBean;
    private TextView mTvWifi;

    /**
     * The menu argument is not stored; only the context, the parent holding the panel's views and
     * the Wi-Fi service are kept.
     */
    public UsManager(Context context, IMenu iMenu, ViewGroup parent) {
        mContext = context;
        mParent = parent;
        mWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        init();
    }

    public boolean getShow() {
        return mIsShow;
    }

    /**
     * Only stores the new address and leaves the displayed code unchanged until the next show
     * rebuilds it. A null bean or missing data keeps the previous address.
     */
    public void setQrBean(QrBean bean) {
        mQrBean = bean;
        if (mQrBean != null && mQrBean.getData() != null) {
            mQrAddress = mQrBean.getData().getQrcode();
        }
    }

    @Override
    public boolean hide() {
        mMainContainer.setVisibility(View.GONE);
        mIsShow = false;
        return false;
    }

    @Override
    public boolean show() {
        mMainContainer.setVisibility(View.VISIBLE);
        mIsShow = true;
        generateQrCode();
        return true;
    }

    @Override
    public boolean requestFocus() {
        return false;
    }

    private void init() {
        mQrAddress = "http://contact.example/qr";
        mMainContainer = mParent.findViewById(R.id.main_contact_us);
        mQrImage = mParent.findViewById(R.id.us_qr_image);
        mTvWifi = mParent.findViewById(R.id.us_wifi_name);
        generateQrCode();
    }

    private void generateQrCode(){
        // The work is deferred to the UI thread, and the Wi-Fi label is refreshed together with
        // the code so both match the state at the time of display.
        mMainContainer.post(new Runnable() {
            @Override
            public void run() {
                mTvWifi.setText(mContext.getString(R.string.current_wifi) + mWifiManager.getConnectionInfo().getSSID());
                int qr_width = ScaleCalculator.getInstance().scaleHeight(480);
                Bitmap logo = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                Bitmap qrBitmap = QRUtil.createQRCode(mQrAddress, qr_width, 0, logo);
                mQrImage.setImageBitmap(qrBitmap);
            }
        });
    }
}
