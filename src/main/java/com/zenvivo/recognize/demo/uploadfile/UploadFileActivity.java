/*
 * Lets the user pick a picture from the device gallery and shows it on screen. onClick starts the
 * picker with request code 1. onActivityResult accepts only that code with a successful result,
 * resolves the returned content Uri to a file path through the media store's data column, and
 * passes the path to loadImage. Loading decodes the file and makes a mutable copy. When given a
 * rectangle, it outlines that rectangle in red before placing the bitmap in the image view.
 */
package com.zenvivo.recognize.demo.uploadfile;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvivo.xcs.client.aip08.AppLogger;
import com.zenvivo.xcs.client.aip08.R;

public class UploadFileActivity extends AppCompatActivity {
    Handler handler = new Handler();
    private TextView responseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_file);
        responseView = findViewById(R.id.tv_response);
    }

    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, a cancelled pick or a missing Intent are ignored.
        if (requestCode == 1 && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();
            // The query asks for a single column, the file path, and only the first row is read.
            String imagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
            AppLogger.logDebug("FaceActivity", "onActivityResult: imagePath >>> " + imagePath);
            loadImage(imagePath);
            cursor.close();
        }
    }

    public void loadImage(String imagePath) {
        // Passing no rectangle shows the picture without any outline.
        loadImageWithRect(imagePath, null);
    }

    private void loadImageWithRect(String imagePath, Rect rect) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        // A path that is missing or holds no image decodes to nothing, and nothing is shown.
        if (bitmap == null) {
            return;
        }
        // Decoded bitmaps are not mutable by default, and a Canvas can only draw on a mutable one,
        // so the outline needs this ARGB_8888 copy.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (rect != null) {
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5);
            canvas.drawRect(rect, paint);
        }
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageBitmap(bitmap);
    }
}
