/*
 * Builds and starts system picture intents: a camera shot saved to a named file under
 * ProjectConfig.DIR_IMG, an album pick written to a given Uri, and a square crop intent that the
 * caller starts itself. Camera and album both report back under REQUEST_PICTURE.
 */
package com.threeti.teamlibrary.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.threeti.teamlibrary.finals.ProjectConfig;

import java.io.File;

/**
 * Camera, album and crop intents. The picture arrives with request code 7, a crop with 9.
 */
public class GetPictureUtil {

    /**
     * Shared by the camera and the album request, so this code alone does not tell which one
     * answered.
     */
    public static final int REQUEST_PICTURE = 7;

    /** Camera shot written to DIR_IMG/fileName. */
    public static void takePhoto(Activity activity, String fileName) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full picture to this file instead of returning a
        // thumbnail in the reply.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ProjectConfig.DIR_IMG, fileName)));
        activity.startActivityForResult(intent, REQUEST_PICTURE);
    }

    /** Album pick written to output. */
    public static void selectFromAlbum(Activity activity, Uri output) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, REQUEST_PICTURE);
    }

    /** Square crop of source written to output. */
    public static Intent cropImage(Activity activity, Uri source, Uri output) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra("scale", true);
        // return-data false together with EXTRA_OUTPUT asks for the crop as a file at output
        // rather than a bitmap inside the reply.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // Only built, not started: the caller passes it to startActivityForResult with its own
        // request code.
        return intent;
    }
}
