package com.midevex.beggarphotosuit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.InputStream;

/**
 * Hands a picked picture to the eraser: decodes the picture at SharedUri.uri no larger than the
 * screen into AppData.sourceBitmap, starts EarserActivity and finishes.
 */
public class CutingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Bitmap bitmap = decode(SharedUri.uri, metrics.widthPixels, metrics.heightPixels);

        if (bitmap == null) {
            Toast.makeText(this, "Could not open this picture", Toast.LENGTH_SHORT).show();
        } else {
            AppData.sourceBitmap = bitmap;
            startActivity(new Intent(this, EarserActivity.class));
        }
        finish();
    }

    /**
     * Reads the picture twice through the content resolver, which serves file and content Uris
     * alike: once for its size, once to decode it with the smallest power-of-two sample size
     * that fits it in maxWidth by maxHeight. Returns null for a Uri that yields no picture.
     */
    private Bitmap decode(Uri uri, int maxWidth, int maxHeight) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int sampleSize = 1;
            while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
