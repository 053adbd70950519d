/*
 * Shows a QR code in a corner container of a parent layout. The code starts from a default address
 * until setQrBean supplies one. Both setQrBean and show rebuild the image through the same
 * deferred step, while show and hide switch the container's visibility.
 */
package com.lanrolio.epg.mainui.rightcornerqr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dianshijia.uicompat.scale.ScaleCalculator;
import com.lanrolio.epg.R;
import com.lanrolio.epg.main.bean.QrBean;
import com.lanrolio.epg.mainui.menu.BaseContentView;
import com.lanrolio.epg.utils.QRUtil;

public class RightCornerManager extends BaseContentView {

    private Context mContext;
    private ViewGroup mParent;
    private boolean mIsShow = false;
    private String mQrAddress;
    private QrBean mQrBean;
    private ImageView mQrImage;
    private View mQrContainer;

    public RightCornerManager(Context context, ViewGroup parent) {
        mContext = context;
        mParent = parent;
        init();
    }

    private void init() {
        mQrAddress = "http://contact.example/qr";
        mQrContainer = mParent.findViewById(R.id.main_right_corner);
        mQrImage = mParent.findViewById(R.id.right_qr);

    }

    /**
     * Posting queues the build on the container's message queue, so it runs later on the UI
     * thread. mQrAddress is read when the runnable runs, so the address that is current at that
     * moment is the one encoded.
     */
    private void generateQrCode(){
        mQrContainer.post(new Runnable() {
            @Override
            public void run() {
                // The side length is 480 passed through the screen scale helper, so the code's
                // size follows the display's scale.
                int qr_width = ScaleCalculator.getInstance().scaleHeight(480);
                Bitmap logo = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                Bitmap qrBitmap = QRUtil.createQRCode(mQrAddress, qr_width, 0, logo);
                mQrImage.setImageBitmap(qrBitmap);
            }
        });
    }

    private void requestQrAddress(){
        generateQrCode();
    }
    public void setQrBean(QrBean bean) {
        mQrBean = bean;
        // A null bean, or one without data, keeps the previous address and triggers no rebuild.
        if (mQrBean != null && mQrBean.getData() != null) {
            mQrAddress = mQrBean.getData().getQrcode();
            requestQrAddress();
        }
    }

    @Override
    public boolean hide() {
        mQrContainer.setVisibility(View.GONE);
        mIsShow = false;
        return false;
    }

    @Override
    public boolean show() {
        requestQrAddress();
        mQrContainer.setVisibility(View.VISIBLE);
        mIsShow = true;
        return true;
    }

    @Override
    public boolean requestFocus() {
        return false;
    }
}
