package com.dradedex.app.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * QR codes (zxing) with an optional logo in the middle.
 */
public class BitmapUtil {

    private static Bitmap qrBitmap(String content, int width, int height, Bitmap logo) throws Exception {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            int w = width / 5, h = height / 5;
            Rect dst = new Rect((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
            new Canvas(bitmap).drawBitmap(logo, null, dst, null);
        }
        return bitmap;
    }

    /** Writes the QR code of content as a PNG to filePath; false when it can't. */
    public static boolean createQrImage(String content, int width, int height, Bitmap logo, String filePath) {
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            return qrBitmap(content, width, height, logo).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Shows the QR code of content, 80dp square, with the logo drawable in the middle. */
    public static void showQrImage(Activity activity, String content, ImageView imageView, int logoResId) {
        int size = (int) (80 * activity.getResources().getDisplayMetrics().density + 0.5f);
        try {
            Bitmap logo = BitmapFactory.decodeResource(activity.getResources(), logoResId);
            imageView.setImageBitmap(qrBitmap(content, size, size, logo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
