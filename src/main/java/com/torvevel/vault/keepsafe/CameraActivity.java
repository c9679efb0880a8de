package com.torvevel.vault.keepsafe;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.backup.LoginUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Takes one photo or video with the system camera into the shared folder, then stores it
 * encrypted in the album named by "title" with its IMAGES row, as an import does, and returns
 * RESULT_OK. Extends the plain base, not BaseLockActivity, since the camera app hides this screen
 * while it captures.
 */
public class CameraActivity extends AppCompatActivity {

    public static final int CAPTURE_REQUEST = 1;

    public String albumTitle;
    public String cameraMode;
    public File captureFile;
    public LoginUtils loginUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        albumTitle = getIntent().getStringExtra("title");
        cameraMode = getIntent().getStringExtra("CAMERA_MODE");
        loginUtils = new LoginUtils("CameraActivity", this);

        // A recreated screen waits for the capture already started.
        if (savedInstanceState != null) {
            captureFile = new File(savedInstanceState.getString("captureFile"));
            return;
        }

        boolean isVideo = "video".equals(cameraMode);
        // The capture goes where a camera app puts it (shared Pictures or Movies), so Export brings it back there.
        File captureFolder = Environment.getExternalStoragePublicDirectory(isVideo ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        captureFolder.mkdirs();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        captureFile = new File(captureFolder, (isVideo ? "VID_" : "IMG_") + timeStamp + (isVideo ? ".mp4" : ".jpg"));

        Uri outputUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", captureFile);
        Intent captureIntent = new Intent(isVideo ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(captureIntent, CAPTURE_REQUEST);
        } catch (Exception e) {
            Log.e("CameraActivity", "No camera to capture with", e);
            Toast.makeText(this, R.string.camera_not_available, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("captureFile", captureFile.getAbsolutePath());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CAPTURE_REQUEST) {
            return;
        }
        // Only a capture that left bytes in the file is stored; buildImageModels encrypts it into
        // .encrypted/<title>/, deletes the plain file and saves the row.
        if (resultCode == RESULT_OK && captureFile.length() > 0) {
            boolean isVideo = "video".equals(cameraMode);
            loginUtils.buildImageModels(captureFile.getAbsolutePath(), isVideo ? 2 : 1,
                    isVideo ? "video/mp4" : "image/jpeg", albumTitle);
            setResult(RESULT_OK);
        } else {
            captureFile.delete();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
