// Stand-in for the image picker library com.wildma.pictureselector: its picker screen. Asks the system for an
// image, copies it into the picker's folder (a_2.b), crops it when asked and returns its path in "image_Path".
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PictureSelectActivity extends Activity {

    static final String CROP = "crop";
    static final String CROP_WIDTH = "crop_width";
    static final String CROP_HEIGHT = "crop_height";
    static final String ASPECT_X = "aspect_x";
    static final String ASPECT_Y = "aspect_y";
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // Goes straight to the system image chooser, whereas the library's picker first offers
            // a choice between camera and album, so no photo can be taken through this stub.
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            try {
                startActivityForResult(pick, PICK);
            } catch (ActivityNotFoundException e) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK) {
            return;
        }
        String path = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                path = copyAndCrop(data.getData());
            } catch (IOException e) {
                path = null;
            }
        }
        if (path == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("image_Path", path));
        }
        finish();
    }

    /** Copies the image into the folder and, with crop on, writes the cropped JPEG; returns the path or null. */
    private String copyAndCrop(Uri uri) throws IOException {
        File dir = new File(a_2.folder(this));
        dir.mkdirs();
        long time = System.currentTimeMillis();
        File copy = new File(dir, "picked_" + time);
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        try (InputStream src = in; OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = src.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        Intent args = getIntent();
        if (!args.getBooleanExtra(CROP, false)) {
            return copy.getAbsolutePath();
        }
        int width = args.getIntExtra(CROP_WIDTH, 0);
        int height = args.getIntExtra(CROP_HEIGHT, 0);
        int aspectX = args.getIntExtra(ASPECT_X, width);
        int aspectY = args.getIntExtra(ASPECT_Y, height);
        Bitmap cropped = crop(copy.getAbsolutePath(), width, height, aspectX, aspectY);
        copy.delete();
        if (cropped == null) {
            return null;
        }
        File jpeg = new File(dir, "crop_" + time + ".jpg");
        try (OutputStream out = new FileOutputStream(jpeg)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        cropped.recycle();
        return jpeg.getAbsolutePath();
    }

    /** Centre-crops the image at path to aspectX:aspectY and scales it to width x height; null if undecodable. */
    private static Bitmap crop(String path, int width, int height, int aspectX, int aspectY) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Decode at the largest power-of-two reduction that still covers the requested size.
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int cw = w;
        int ch = h;
        if ((long) w * aspectY > (long) h * aspectX) {
            cw = (int) ((long) h * aspectX / aspectY);
        } else {
            ch = (int) ((long) w * aspectY / aspectX);
        }
        int left = (w - cw) / 2;
        int top = (h - ch) / 2;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(source, new Rect(left, top, left + cw, top + ch), new Rect(0, 0, width, height),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        source.recycle();
        return result;
    }
}
