package genius.android.file;

import android.os.Environment;

import genius.android.SB;

import java.io.File;

public class Files {

    public static class path {

        /** a file in the app's own folder on external storage (made when missing) */
        public static String getFileInRoot(String name) {
            // Reads SB.context, so SB.init must have run first.
            File root = new File(Environment.getExternalStorageDirectory(), SB.context.getPackageName());
            // The path is returned whether or not mkdirs could make the folder.
            root.mkdirs();
            return new File(root, name).getAbsolutePath();
        }

        /** the folder the camera saves its pictures in */
        public static String getCameraPath() {
            return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").getAbsolutePath();
        }
    }
}
