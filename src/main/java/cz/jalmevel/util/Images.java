package cz.jalmevel.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.squareup.picasso.Transformation;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Image utilities.
 *
 */
public class Images {

    private static final String TAG = Images.class.getSimpleName();

    /**
     * MAX_PICASSO_WIDTH and MAX_PICASSO_HEIGHT set the default box for BitmapTransform and the
     * basis for maxSize().
     */
    private static final int MAX_PICASSO_WIDTH = 1024;

    private static final int MAX_PICASSO_HEIGHT = 768;

    /**
     * Decodes bitmap from file. Either both {@code width} and {@code height} must be
     * set or both must be null.
     *
     * @param width  bitmap width, or null when no resize is needed
     * @param height bitmap height, or null when no resize is needed
     * @param path   file to decode
     * @return decoded file, or null when fails
     */
    public static Bitmap decodeBitmap(Integer width, Integer height, String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Disables density scaling so the decoded size equals the stored pixel size, which the
            // width/height comparison below relies on.
            options.inScaled = false;
            Log.d(TAG, "Decoding file : "+path);

            Bitmap bitmap = BitmapFactory.decodeFile(path, options);

            // A null result from decodeFile, such as an unreadable file, throws
            // NullPointerException here, and the catch turns it into a null return.
            Log.d(TAG, "Size of loaded image: " + bitmap.getWidth() + "x" + bitmap.getHeight() + " D=" + bitmap.getDensity() );

            // Integer is compared with != against int, which unboxes it, so the values are
            // compared rather than references. The image is scaled only when both targets are
            // given and either differs, even if this changes its aspect ratio.
            if (width != null && height != null && (width != bitmap.getWidth() || height != bitmap.getHeight())) {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }

            Log.d(TAG, "Size of resized image: " + bitmap.getWidth() + "x" + bitmap.getHeight() + " D=" + bitmap.getDensity() );

            return bitmap;
        } catch (Exception e) {
            Log.w(TAG, "Error: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Decodes bitmap from file
     *
     * @param path file to decode
     * @return decoded image, or null if fails
     */
    public static Bitmap decodeBitmap(String path) {
        try {
            if (!StringUtils.isEmpty(path)) {
                return BitmapFactory.decodeFile(path);
            }
        } catch (Exception e) {
            Log.w(TAG, "Error: " + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Decodes bitmap from file
     *
     * @param file file to decode
     * @return decoded image, or null if fails
     */
    public static Bitmap decodeBitmap(File file) {
        return file == null ? null : decodeBitmap(file.getAbsolutePath());
    }

    /**
     * Encodes bitmap to file
     * @param bitmap bitmap to save
     * @param outputFile file to save bitmap into
     * @return true when bitmap was successfully encoded, false otherwise
     */
    public static boolean encodeBitmap(Bitmap bitmap, File outputFile) {
        try {
            // The stream is closed by the overload it is passed to.
            return encodeBitmap(bitmap, new BufferedOutputStream(new FileOutputStream(outputFile)));
        } catch (Exception e) {
            Log.e(TAG, "Cannot save bitmap", e);
            return false;
        }
    }

    /**
     * Encodes bitmap into output stream
     * @param bitmap bitmap to save
     * @param os output stream to save bitmap into
     * @return true when bitmap was successfully encoded, false otherwise
     */
    public static boolean encodeBitmap(Bitmap bitmap, OutputStream os) {
        boolean success = true;
        try {
            // Always writes JPEG at quality 80 regardless of the file name; a false return from
            // compress, or a failed flush of what it wrote, reports failure.
            success = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            os.flush();
        } catch (Exception e) {
            Log.e(TAG, "Cannot save bitmap", e);
            success = false;
        } finally {
            IOUtils.closeSilently(os);
        }

        return success;
    }

    /**
     * Image transformator to shrink image.
     */
    public static class BitmapTransform implements Transformation {

        int maxWidth;
        int maxHeight;

        public BitmapTransform(int maxWidth, int maxHeight) {
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
        }

        public BitmapTransform() {
            this(MAX_PICASSO_WIDTH, MAX_PICASSO_HEIGHT);
        }

        @Override
        public Bitmap transform(Bitmap source) {
            final int newWidth;
            final int newHeight;

            // A source that already fits the box is left as it is.
            if (source.getWidth() <= maxWidth && source.getHeight() <= maxHeight) {
                return source;
            }
            // The side that is longer relative to the box is fitted to it.
            if ((long) source.getWidth() * maxHeight > (long) source.getHeight() * maxWidth) {
                newWidth = maxWidth;
                final double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                newHeight =  (int)(newWidth * aspectRatio);
            } else {
                newHeight = maxHeight;
                final double aspectRatio = (double) source.getWidth() / (double) source.getHeight();
                newWidth =  (int)(newHeight * aspectRatio);
            }

            Bitmap result = Bitmap.createScaledBitmap(source, newWidth, newHeight, false);

            // Picasso requires the source to be recycled when a new bitmap is returned, and never
            // when the source itself is returned.
            if (result != source) {
                // Same bitmap is returned if sizes are the same
                source.recycle();
            }

            return result;
        }

        @Override
        public String key() {
            // The key must change whenever the output would, so that Picasso's cache keeps results
            // for different boxes apart.
            return maxWidth + "x" + maxHeight;
        }
    }

    public static int maxSize() {
        return maxSize(
                MAX_PICASSO_WIDTH,
                MAX_PICASSO_HEIGHT
        );
    }

    /**
     * The int product overflows when width times height exceeds Integer.MAX_VALUE. The default
     * 1024x768 gives ceil(886.8) = 887.
     */
    public static int maxSize(int width, int heigh) {
        // side of a square with the same area as width x height
        double factor = Math.sqrt(
                        width
                        * heigh
        );
        return (int) Math.ceil(factor);
    }
}
