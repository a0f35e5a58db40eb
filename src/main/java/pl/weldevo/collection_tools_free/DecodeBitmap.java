package pl.weldevo.collection_tools_free;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a bitmap resource subsampled by a power of two, so that it is still at least the
 * requested size. The image view showing it does the exact scaling.
 */
public class DecodeBitmap {

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions.
        options.inJustDecodeBounds = true;
        // This pass returns no bitmap and fills only outWidth and outHeight, which
        // calculateInSampleSize reads.
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Without this reset the second decode would also return no pixels.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * The largest power of 2 that keeps both halves above the requested size, e.g. 4 for a
     * 1000x1000 source and 100x100 requested. A requested size of 0 (a screen size not known
     * yet) means no subsampling.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // A source no larger than the request in either direction keeps 1, so nothing is ever
        // scaled up.
        if (reqWidth > 0 && reqHeight > 0 && (height > reqHeight || width > reqWidth)) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Doubles while both halves divided by it stay strictly above the request, so neither
            // side of the result drops below it.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
