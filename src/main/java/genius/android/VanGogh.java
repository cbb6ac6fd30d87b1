package genius.android;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Paints an image (a URL or a file path) into an ImageView through universal-image-loader.
 */
public class VanGogh {

    private static final DisplayImageOptions FULL = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();
    /**
     * RGB_565 uses 2 bytes a pixel instead of 4, and IN_SAMPLE_INT scales down by a whole-number
     * factor.
     */
    private static final DisplayImageOptions SMALL = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    private final ImageView view;

    private VanGogh(ImageView view) {
        this.view = view;
    }

    /**
     * Each call makes a new painter that holds only the view.
     */
    public static VanGogh paper(ImageView view) {
        return new VanGogh(view);
    }

    public void paint(String uri, ImageLoadingListener listener) {
        show(uri, FULL, listener);
    }

    /** Decodes at a reduced sample size in RGB_565, for heads, logos and thumbnails. */
    public void paintSmallImage(String uri, ImageLoadingListener listener) {
        show(uri, SMALL, listener);
    }

    private void show(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader loader = ImageLoader.getInstance();
        // The loader is a process-wide singleton; the first image shown sets it up with the
        // default configuration unless the app already has.
        if (!loader.isInited())
            loader.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
        // A plain file path becomes a file:// URI, the scheme the loader reads files by.
        if (uri != null && uri.startsWith("/"))
            uri = "file://" + uri;
        loader.displayImage(uri, view, options, listener);
    }
}
