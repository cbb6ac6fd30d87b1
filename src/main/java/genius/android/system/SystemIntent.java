package genius.android.system;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/** Starts the system's camera, album and crop screens for a result. */
public class SystemIntent {

    /** the camera writes the picture to out */
    public static void openCamera(Activity activity, File out, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, read the picture from out, not from the result's data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        activity.startActivityForResult(intent, requestCode);
    }

    /** the result's data is the picked image's uri */
    public static void openSystemAlbun(Activity activity, int requestCode) {
        // The picked image comes back as the result intent's data uri.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /** a square crop of uri, written to out as JPEG */
    public static void openPhotoCrop(Activity activity, Uri uri, File out, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Equal aspectX and aspectY give the square crop.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // With return-data off, the cropped image comes only through out, not inside the result
        // intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
    }
}
