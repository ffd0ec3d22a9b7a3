/*
 * Resizes a photo off the main thread. It takes a source and a destination path, decodes the
 * source with subsampling, scales it so neither side exceeds 1280 pixels, rotates it by its EXIF
 * orientation and writes it as JPEG at quality 80. A progress dialog is shown in onPreExecute and
 * dismissed in onPostExecute, both on the UI thread, around the work in doInBackground. The
 * resulting path goes to the fragment when it implements PhotoResultListener.
 */
package app.imaging;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import app.ui.dashboard.fragments.PhotoResultListener;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageResizeTask extends AsyncTask<String, Void, String> {

    private final Fragment fragment;
    /**
     * Taken from the fragment at construction; the progress dialog is shown on it.
     */
    private Activity activity;
    private ProgressDialog progressDialog;

    public ImageResizeTask(Fragment fragment) {
        this.fragment = fragment;
        activity = fragment.getActivity();
    }

    private void showProgress(String msg) {
        // Indeterminate and not cancelable, so it stays until dismissProgress runs.
        progressDialog = ProgressDialog.show(activity, "", msg, true, false, null);
    }

    @Override
    protected String doInBackground(String... values) {
        // When a source is given, values[1] must also hold the destination path.
        if (values.length!=0 && values[0] != null) {
            return resizeAndSave(values[0], values[1]);
        }

        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showProgress("Please wait ...");
    }

    @Override
    protected void onPostExecute(final String path) {
        super.onPostExecute(path);
        dismissProgress();
        // The path may be null (no source path given) or empty (no photo could be made or written).
        // Fragments that don't implement PhotoResultListener get nothing.
        if (fragment!=null && fragment instanceof PhotoResultListener)
            ((PhotoResultListener)fragment).onPhotoResult(path);
    }

    public String resizeAndSave(String srcImagePath, String dstPath) {

        Bitmap unscaledBitmap;
        int scaledWidth, scaledHeight;
        final int maxSize = 1280;

        BitmapFactory.Options options = new BitmapFactory.Options();

        // A bounds-only decode fills outWidth and outHeight and returns null without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        unscaledBitmap = BitmapFactory.decodeFile(srcImagePath, options);

        float originalWidth = options.outWidth;
        float originalHeight = options.outHeight;
        float originalRatio = originalWidth / originalHeight;

        // Fit the longer side into maxSize, keeping the aspect ratio
        if (originalHeight > maxSize || originalWidth > maxSize) {
            // A 4000x3000 image has ratio above 1 and becomes 1280x960; a 3000x4000 one becomes
            // 960x1280, and 2000x2000 becomes 1280x1280.
            if(originalRatio < 1) {
                scaledWidth = (int)(maxSize / originalHeight * originalWidth);
                scaledHeight = maxSize;
            } else if(originalRatio > 1) {
                scaledWidth = maxSize;
                scaledHeight = (int) (maxSize / originalWidth * originalHeight);
            } else {
                scaledWidth = maxSize;
                scaledHeight = maxSize;
            }
        } else {
            // Images already within 1280 on both sides keep their size.
            scaledWidth = (int) originalWidth;
            scaledHeight = (int) originalHeight;
        }

        // Subsampling only limits decode memory; the exact size comes from the scaled drawing
        // below.
        options.inSampleSize = calculateSampleSize(options, scaledWidth, scaledHeight);
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // A 16 KB scratch buffer for the decoder.
        options.inTempStorage = new byte[16 * 1024];

        try {
            // After this decode, outWidth and outHeight hold the subsampled size, which the ratios
            // below depend on.
            unscaledBitmap = BitmapFactory.decodeFile(srcImagePath, options);
        } catch(OutOfMemoryError exception) {
            exception.printStackTrace();
        }
        // A missing, undecodable or too large source gives no bitmap, and so no photo.
        if (unscaledBitmap == null)
            return "";

        Bitmap scaledBitmap = null;

        try {
            // RGB_565 uses two bytes per pixel and has no alpha.
            scaledBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.RGB_565);
        }catch(OutOfMemoryError exception) {
            exception.printStackTrace();
            return "";
        }

        // Calculate the ratios and coordinates
        float ratioX = scaledWidth / (float)options.outWidth;
        // A 2000x1500 decode drawn into 1280x960 gives 0.64 on both axes.
        float ratioY = scaledHeight / (float)options.outHeight;
        float middleX = scaledWidth / 2.0f;
        float middleY = scaledHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        // Draw the decoded bitmap scaled into the target bitmap
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // The bitmap is drawn centred on the target and scaled about that centre, so it fills the
        // target exactly. With centre (640,480), a 2000x1500 bitmap starts at -360, which maps to
        // 640 + (-1000 x 0.64) = 0.
        canvas.drawBitmap(unscaledBitmap, middleX-unscaledBitmap.getWidth()/2, middleY-unscaledBitmap.getHeight()/2, new Paint(Paint.FILTER_BITMAP_FLAG));


        // The decoded pixels are released once they have been drawn.
        unscaledBitmap.recycle();

        try {
            // If reading EXIF throws an IOException, the bitmap is saved unrotated.
            ExifInterface exif = new ExifInterface(srcImagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                // A 90 or 270 degree rotation swaps the output's width and height.
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            // Any other orientation leaves the matrix at identity, so only a copy is made.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true); // rotating bitmap
        }

        catch (IOException e){
            e.printStackTrace();
        }

        // try-with-resources closes the stream; failing to open or write returns "".
        try (FileOutputStream fileOutputStream = new FileOutputStream(dstPath)) {
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
        }catch(IOException e) {
            e.printStackTrace();
            return "";
        }

        // dstPath is returned once the target bitmap is written.
        return dstPath;
    }

    /**
     * Returns a decode subsample factor: the smaller of the two rounded size ratios, then raised
     * until the subsampled pixel count is no more than twice the target's. For 4000x3000 into
     * 1280x960, both ratios round 3.125 to 3, and 12,000,000 / 9 ≈ 1,333,333 is within 2,457,600,
     * so 3 stands.
     */
    public static int  calculateSampleSize(BitmapFactory.Options options, int requiredWidth, int requiredHeight) {

        // Raw height and width of image
        final int bitmapWidth = options.outWidth;
        final int bitmapHeight = options.outHeight;
        int sampleSize = 1;

        // An image no larger than the target keeps factor 1 unless the memory loop raises it.
        if (bitmapHeight > requiredHeight || bitmapWidth > requiredWidth) {

            final int heightRatio = Math.round((float) bitmapHeight / (float) requiredHeight);
            final int widthRatio = Math.round((float) bitmapWidth / (float) requiredWidth);

            sampleSize = Math.min(heightRatio, widthRatio);
        }

        final float bitmapMemoryRequired = (bitmapWidth * bitmapHeight);
        final float requiredMemory = (requiredWidth * requiredHeight) * 2;

        // Grow the sample size until the decoded pixel count fits twice the target size
        while(bitmapMemoryRequired / (sampleSize * sampleSize) > requiredMemory) {
            sampleSize ++;
        }

        return sampleSize;
    }

    /**
     * The field is cleared so a second call does nothing.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
