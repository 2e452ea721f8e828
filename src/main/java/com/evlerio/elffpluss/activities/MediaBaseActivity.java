/*
 * Lets subclass activities get an image from the camera or the gallery. getImage checks
 * permissions and, when they are held, opens a dialog through selectImage. The dialog's choices
 * start either the gallery picker or showImageCamera, which makes an empty file with
 * createImageFile and asks the camera app to write into it. Both return through
 * startActivityForResult under request codes from AppConstants, and the camera file's content URI
 * is kept in mCameraUri.
 */
package com.evlerio.elffpluss.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.utils.AppConstants;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Media base activity
 * Use to enable use of camera or media to capture image or select image from media
 *
 */
public class MediaBaseActivity extends BaseActivity {

    /**
     * Requested together under AppConstants.REQUEST_PERMISSION, so one system prompt covers both
     * storage access and the camera.
     */
    private static final String[] PERMISSIONS_STORAGE_CAMERA = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * Absolute path of the file most recently made by createImageFile, overwritten on each
     * capture.
     */
    private String currentPhotoPath;
    /**
     * Content URI handed to the camera through EXTRA_OUTPUT. The camera writes the image there
     * rather than returning it in the result intent, so the value stays set after showImageCamera
     * returns.
     */
    protected Uri mCameraUri;

    /**
     * Method to get image from camera or gallery, requesting permissions first if needed
     *
     * @param message String
     */
    protected void getImage(String message) {
        // Because && binds tighter than ||, permissions are asked for when storage access is
        // missing on M or later, or when the camera permission is missing on any version;
        // otherwise the dialog opens at once.
        if (Utilities.checkVersion(Build.VERSION_CODES.M) &&
                (ContextCompat.checkSelfPermission(mThisActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(mThisActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                ContextCompat.checkSelfPermission(mThisActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(PERMISSIONS_STORAGE_CAMERA, AppConstants.REQUEST_PERMISSION);
        } else {
            selectImage(message);
        }
    }

    /**
     * callback for request permission
     *
     * @param requestCode  Integer
     * @param permissions  String[]
     * @param grantResults int[]
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only forwards to the superclass; nothing here reopens the dialog after a grant, so
        // getImage has to be called again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Method used to show options for image selection
     *
     * @param message String that displays on dialog
     */
    protected void selectImage(String message) {

        final Dialog dialog = new Dialog(mThisActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_select_image);

        IntroBoldRegularTextView tvTitle = dialog.findViewById(R.id.tv_title);
        IntroBookRegularTextView tvTakePhoto = dialog.findViewById(R.id.tv_take_photo);
        IntroBookRegularTextView tvChoosePhoto = dialog.findViewById(R.id.tv_choose_photo);
        IntroBookRegularTextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        dialog.show();

        tvTitle.setText(message);
        tvTakePhoto.setText(getString(R.string.take_photo_text));
        tvChoosePhoto.setText(getString(R.string.choose_from_gallery));
        tvCancel.setText(getString(R.string.cancel_text));

        tvTakePhoto.setOnClickListener(v -> {
            // On M and later the camera opens only if its permission is held; if not, the click
            // just closes the dialog.
            if (Utilities.checkVersion(Build.VERSION_CODES.M)) {
                if (ContextCompat.checkSelfPermission(mThisActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    Handler handler = new Handler();
                    // The camera starts 250 ms later, after the dismiss below has already run on
                    // this click.
                    handler.postDelayed(this::showImageCamera, 250);
                }
            } else {
                Handler handler = new Handler();
                handler.postDelayed(this::showImageCamera, 250);
            }
            dialog.dismiss();
        });


        tvChoosePhoto.setOnClickListener(v -> {

            // ACTION_PICK with an image MIME type lets a gallery app return one chosen image.
            Intent i = new Intent(Intent.ACTION_PICK);
            i.setType("image/*");
            startActivityForResult(i, AppConstants.GALLERY_PROFILE_PHOTO_REQ_CODE);

            dialog.dismiss();
        });

        tvCancel.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Method used to open camera
     */
    protected void showImageCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            photoFile = createImageFile();
        } catch (IOException e) {
            Utilities.logError(e, mThisActivity);
        }
        // If file creation failed, the error is only logged and no camera is started, leaving
        // mCameraUri as it was.
        if (photoFile != null) {
            // The authority must match the FileProvider declared for the app, or getUriForFile
            // throws.
            mCameraUri = FileProvider.getUriForFile(this,
                    "com.evlerio.elffpluss",
                    photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
            startActivityForResult(takePictureIntent, AppConstants.CAMERA_PROFILE_PHOTO_REQ_CODE);
        }
    }

    /**
     * Method create a temporary file
     *
     * @return File variable
     * @throws IOException File exception
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile appends a unique run of characters after this prefix, so two captures in
        // the same second still get distinct names ending in .jpg.
        String imageFileName = "JPEG_" + timeStamp + "_";
        // App-specific pictures folder; if this is null, createTempFile falls back to the default
        // temporary directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        currentPhotoPath = image.getAbsolutePath();
        return image;
    }
}
