// Stand-in for Android Image Cropper (com.theartofdev.edmodo:android-image-cropper), which no
// registry here serves: CropImageActivity crops the picture to the asked ratio from its middle,
// with no crop screen.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Intent result = new Intent();
        try {
            Uri cropped = Uri.fromFile(crop(request.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE),
                    request.getIntArrayExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_RATIO)));
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(cropped, null));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(null, e));
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }

    /** Keeps the largest middle part of the picture that has the ratio, as a JPEG in the cache dir. */
    private File crop(Uri source, int[] ratio) throws IOException {
        Bitmap picture;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            // The picture is decoded whole and never turned by its EXIF orientation, unlike the
            // library, which samples large pictures down and rotates them by their EXIF data
            // before cropping.
            picture = BitmapFactory.decodeStream(in);
        }
        if (picture == null) throw new IOException("not a picture: " + source);
        int width = picture.getWidth();
        int height = picture.getHeight();
        if (ratio != null && ratio[0] > 0 && ratio[1] > 0) {
            width = Math.min(width, (int) ((long) height * ratio[0] / ratio[1]));
            height = Math.min(height, (int) ((long) width * ratio[1] / ratio[0]));
        }
        int left = (picture.getWidth() - width) / 2;
        int top = (picture.getHeight() - height) / 2;
        Bitmap cropped = Bitmap.createBitmap(picture, left, top, width, height);
        File file = new File(getCacheDir(), "cropped" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
