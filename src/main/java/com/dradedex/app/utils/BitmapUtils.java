/*
 * Decodes image files downsampled so each side is near 1000 pixels or below, and clips bitmaps to
 * rounded rectangles. It also holds a static cache of paths, bitmaps and a counter that other code
 * fills. clearCache recycles the cached bitmaps and resets all three together.
 */
package com.dradedex.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BitmapUtils {
    /**
     * Shared cache state: these members are public, this class never adds to them, and clearCache
     * empties all three.
     */
    public static int remainingCount = 0;
    public static List<String> cachedPaths = new ArrayList<String>();
    public static List<Bitmap> cachedBitmaps = new ArrayList<Bitmap>();

    /**
     * 使用Options的inSampleSize属性来对图片进行采样，这样既不会影响显示的样式又可以避免出现OutOfMemory的异常。
     */
    public static Bitmap decodeSampledBitmap(String path) throws IOException {
        // The file is opened twice. The first pass, with inJustDecodeBounds, reads only the
        // dimensions, and that stream is closed before the real decode opens a fresh one.
        BufferedInputStream inputStream1 = new BufferedInputStream(new FileInputStream(new File(path)));

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream1, null, options);

        inputStream1.close();

        int scale = 0;
        // Finds the smallest shift that brings both sides to 1000 or below. For a 3000x2000 image,
        // shift 1 leaves 1500 and shift 2 leaves 750x500, so scale is 2 and inSampleSize becomes
        // 4.
        while ((options.outWidth >> scale > 1000)
                || (options.outHeight >> scale > 1000)) {
            scale++;
        }

        BufferedInputStream inputStream2 = new BufferedInputStream(new FileInputStream(new File(path)));
        options.inSampleSize = (int) Math.pow(2.0, scale);
        options.inJustDecodeBounds = false;

        try {
            return BitmapFactory.decodeStream(inputStream2, null, options);
        } finally {
            inputStream2.close();
        }
    }

    public static void clearCache() {
        cachedPaths.clear();
        remainingCount = 0;
        // Recycles each cached bitmap, skipping null slots, before the references are dropped.
        int size = cachedBitmaps.size();
        for (int i = 0; i < size; i++) {
            Bitmap bitmap = cachedBitmaps.get(i);
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        cachedBitmaps.clear();
    }

    /**
     * bitmap to roundedBitmap
     *
     * @return roundedBitmap
     */
    public static Bitmap toRoundedBitmap(Bitmap bitmap, //the image
                                         int targetWidth,   //target width
                                         int targetHeight,  //target Height
                                         int radius,        //radius
                                         boolean isRecycleOriginalBitmap //Should we recycle the image ?
    ) {
        // With a zero size, a non-positive radius or a null bitmap, the input is returned
        // unchanged (possibly null) and is not recycled.
        if (targetWidth != 0 && targetHeight != 0 && radius > 0 && bitmap != null) {
            Bitmap roundedBitmap = null;
            try {
                roundedBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
            }
            // An OutOfMemoryError while allocating the target is swallowed and turned into a null
            // return, and the source is then left unrecycled.
            if (roundedBitmap == null) {
                return null;
            }
            Canvas canvas = new Canvas(roundedBitmap);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, targetWidth, targetHeight);
            RectF rectF = new RectF(rect);
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xFF424242);
            // The rounded rectangle is drawn first as a mask. SRC_IN then keeps source pixels only
            // where the mask is opaque, so the corners stay transparent.
            canvas.drawRoundRect(rectF, radius, radius, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // Source and destination both use the target rectangle, so only the top-left
            // targetWidth x targetHeight region of the source is copied, without scaling.
            canvas.drawBitmap(bitmap, rect, rect, paint);
            if (isRecycleOriginalBitmap) {
                // Recycling goes through recycleBitmap, so it only takes effect below Ice Cream
                // Sandwich.
                recycleBitmap(bitmap);
            }

            return roundedBitmap;
        } else {
            return bitmap;
        }
    }


    /**
     * recycleBitmap ,free up resource memory
     *
     * @param bitmap
     */
    public static void recycleBitmap(Bitmap bitmap) {
        // Recycles only below API 14; on newer versions the call leaves the bitmap as it is.
        if (bitmap != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            bitmap.recycle();
        }
    }
}
