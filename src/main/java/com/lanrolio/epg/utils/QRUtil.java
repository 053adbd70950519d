/*
 * Encodes text as a QR matrix with ZXing at the requested square size. It then paints each pixel
 * black or the background colour into an ARGB bitmap and, when a logo is given, stamps it in the
 * centre. Exceptions from the encoding and from the bitmap steps end in the same catch.
 */
package com.lanrolio.epg.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * Square QR code bitmaps: black modules on the given background colour, null when the content
 * can't be encoded.
 */
public class QRUtil {

    public static Bitmap createQRCode(String content, int size, int background) {
        return createQRCode(content, size, background, null);
    }

    /**
     * The logo, when given, covers the middle fifth; the high error correction keeps the code
     * readable under it.
     */
    public static Bitmap createQRCode(String content, int size, int background, Bitmap logo) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // A margin of one module keeps the quiet zone thin, so the code fills more of the
            // square.
            hints.put(EncodeHintType.MARGIN, 1);
            // ZXing scales the matrix to size by size pixels, so the loops below read it one pixel
            // at a time.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Row-major order: pixel (x, y) lands at y * size + x, the layout setPixels
                    // reads with a stride of size.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : background;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            if (logo != null) {
                // An integer fifth, centred: for size 300 the logo is 60 pixels wide at left 120,
                // covering 120 to 180 on both axes.
                int logoSize = size / 5;
                int left = (size - logoSize) / 2;
                // A null source rectangle draws the whole logo, scaled into the destination
                // square.
                new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, left, left + logoSize, left + logoSize), null);
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
