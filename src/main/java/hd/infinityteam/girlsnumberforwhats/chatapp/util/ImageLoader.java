/*
 * Eager singleton that hands out Picasso bound to the application context stored in AppClass, so
 * AppClass must be set up first.
 */
package hd.infinityteam.girlsnumberforwhats.chatapp.util;

import com.squareup.picasso.Picasso;

import hd.infinityteam.girlsnumberforwhats.chatapp.AppClass;

public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public Picasso getLoader() {
        return Picasso.with(AppClass.getContext());
    }
}
