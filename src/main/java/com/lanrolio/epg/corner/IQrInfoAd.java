/*
 * Describes the QR code data an ad carries, namely its flags, code and target URL, and the code's
 * size and position.
 */
package com.lanrolio.epg.corner;

/**
 * 广告扣题叠加中二维码信息
 */
public interface IQrInfoAd {
    // 二维码拼接参数
    boolean isPay();
    boolean isLogin();
    boolean isNoLoginPay();
    String getPCode();
    // 家庭账号参数
    String getQrUrl();
    boolean isFamilyAccount();
    int getQrSize();
    int getQrX();
    int getQrY();
}
