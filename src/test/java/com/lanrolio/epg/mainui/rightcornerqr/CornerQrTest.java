/*
 * decode reads a QR image back with ZXing: it takes the ImageView's bitmap, turns mostly
 * transparent pixels white and decodes the ARGB pixels to text. The test waits until the corner
 * image is drawn and the menu has seven entries, then checks the decoded address up to its query.
 * After moving to the contact-us panel, that panel's code must decode to exactly the same text.
 * NATIVE graphics mode makes Robolectric draw real pixels into bitmaps, which decoding needs.
 */
package com.lanrolio.epg.mainui.rightcornerqr;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;

import androidx.leanback.widget.VerticalGridView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lanrolio.epg.AppTestSupport;
import com.lanrolio.epg.R;
import com.lanrolio.epg.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 12: the QR code API's address is drawn in the right corner and on the contact-us panel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CornerQrTest extends AppTestSupport {

    @Test
    public void serverQrCodeReachesCornerAndContactUs() throws Exception {
        MainActivity main = startMain();
        ImageView corner = main.findViewById(R.id.right_qr);
        waitFor(() -> corner.getDrawable() != null
                && ((VerticalGridView) main.findViewById(R.id.menu_id)).getAdapter().getItemCount() == 7);
        String address = decode(corner);
        // Only the text before the first '?' is compared. If there is no '?', indexOf gives -1 and
        // substring throws, failing the test.
        assertEquals("http://contact.example/qr/epg", address.substring(0, address.indexOf('?')));
        // Six DOWN presses move from position 0 to position 6, the last of the seven menu entries.
        for (int i = 0; i < 6; i++) {
            press(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        ImageView us = main.findViewById(R.id.us_qr_image);
        waitFor(() -> us.getDrawable() != null);
        // The full text, query included, must match the corner code's.
        assertEquals(address, decode(us));
    }

    private static String decode(ImageView image) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // One int per pixel in row order; the stride passed to getPixels is the bitmap width.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // the code is drawn on a clear background: clear reads as white
            pixels[i] = (pixels[i] >>> 24) < 0x80 ? 0xFFFFFFFF : pixels[i];
        }
        // HybridBinarizer thresholds the luminance into black and white, and MultiFormatReader
        // throws NotFoundException if it finds no code.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }
}
