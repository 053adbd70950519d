package com.lanrolio.epg.entity;

/**
 * Corner QR-code ad of the menu, carried in Ad.cornerQrCode; its scheduling and targeting come
 * from BaseAd.
 */
public class AdMenuCorner extends BaseAd {
}
