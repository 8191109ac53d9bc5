/*
 * Builds a chooser over gallery apps for images, with a camera capture offered as an extra option.
 * The camera writes to capture.jpg in the cache through the app's FileProvider, using the context
 * stored in AppClass.
 */
package hd.infinityteam.girlsnumberforwhats.chatapp.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import hd.infinityteam.girlsnumberforwhats.chatapp.AppClass;

import java.io.File;

/**
 * Picking a profile picture from the gallery or the camera.
 */
public class ImageIntentUtils {
    public static Intent getPickImageChooserIntent(String title) {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, getCaptureImageUri())
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent chooser = Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), title);
        return chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
    }

    /** Where the camera stores the picture it takes. */
    public static Uri getCaptureImageUri() {
        Context context = AppClass.getContext();
        // The same file is used each time, so a new capture replaces the last one. The
        // FileProvider authority must be declared as the package name plus ".fileprovider".
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(context.getCacheDir(), "capture.jpg"));
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
