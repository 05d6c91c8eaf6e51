package com.gallarex.crown.photo.editor.camera.filter.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.gallarex.crown.photo.editor.camera.filter.Preferences.CameraSc;
import com.gallarex.crown.photo.editor.camera.filter.R;
import com.gallarex.crown.photo.editor.camera.filter.app.AISCommon;

import java.io.File;

/**
 * Home screen. Camera opens the live filter camera and Gallery the system picker; either picture
 * then goes to the crop screen as the "imageuri" extra, a content uri or a file path.
 */
public class MainActivity extends BaseActivity {
    private static final int REQUEST_GALLERY = 1, REQUEST_LIVE_CAMERA = 2;
    /**
     * The file the system camera writes to. onResume opens the crop screen on it once it holds a
     * picture.
     */
    private static File normalCameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        CameraSc.cameraAllowed(this);

        findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MainActivity.this, LiveFilterActivity.class), REQUEST_LIVE_CAMERA);
            }
        });
        findViewById(R.id.btn_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
            }
        });
    }

    /**
     * Opens the system camera writing to a new file of the app. Used when the live camera cannot
     * run; the caller finishes, so the picture is picked up when the home screen resumes.
     */
    public static void startNormalCamera(Context context, AISCommon aisCommon) {
        normalCameraFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "camera_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", normalCameraFile);
        context.startActivity(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (normalCameraFile != null && normalCameraFile.length() > 0) {
            openCrop(normalCameraFile.getAbsolutePath());
            normalCameraFile = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_GALLERY && data.getData() != null) {
            openCrop(data.getData().toString());
        } else if (requestCode == REQUEST_LIVE_CAMERA) {
            openCrop(data.getStringExtra("path"));
        }
    }

    private void openCrop(String imageUri) {
        startActivity(new Intent(this, CropActivityV2.class).putExtra("imageuri", imageUri));
    }
}
