package com.hj.devices.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.hj.devices.base.CoralApplication;

import java.io.File;

/**
 * Intents that pick a picture from the gallery or take one with the camera, and the folders the
 * pictures go to. The camera writes into the app's Pictures folder through the app's
 * FileProvider (authority: package name + ".fileprovider", paths in res/xml/file_paths.xml).
 */
public final class ImageUtil {

    /** The file the last camera intent asked the camera to write. */
    private static String newPhotoPath;

    private ImageUtil() {
    }

    public static Intent choosePicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    public static Intent takeBigPicture(Context context) {
        File file = newPhotoFile(context);
        newPhotoPath = file.getAbsolutePath();
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** The path of the last photo asked for, or a fresh one when none was. */
    public static String getNewPhotoPath() {
        if (newPhotoPath == null) {
            newPhotoPath = newPhotoFile(CoralApplication.getContext()).getAbsolutePath();
        }
        return newPhotoPath;
    }

    /** The folder screenshots are saved to. */
    public static String getDirPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getAbsolutePath() + File.separator + "Screenshots";
    }

    private static File newPhotoFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "Pictures");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
