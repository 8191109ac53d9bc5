// Stand-in for the app store (a host service, not rebuilt): it publishes no newer version of the
// app unless a test's own call sets one.
package appstore;

public class AppStore {
    private static int publishedVersionCode = 0;

    public static int getPublishedVersionCode(String packageName) {
        return publishedVersionCode;
    }

    public static void setPublishedVersionCode(int versionCode) {
        publishedVersionCode = versionCode;
    }
}
