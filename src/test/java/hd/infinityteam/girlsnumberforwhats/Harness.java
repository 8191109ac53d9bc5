package hd.infinityteam.girlsnumberforwhats;

import android.support.v4.content.FileProvider;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ChatServer;
import stubserver.ProfileServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the stub servers on the app's ports, and waiting for work from other threads. */
public class Harness {
    public static ChatServer chat;
    public static ProfileServer pictures;

    public static void startServers() throws Exception {
        chat = ChatServer.start(6060);
        pictures = ProfileServer.start(8080, Files.createTempDirectory("profiles").toFile());
    }

    public static void stopServers() {
        pictures.stop();
        chat.stop();
    }

    /** FileProvider caches the first test's folders in a static map, while each test has new ones. */
    public static void clearFileProviderCache() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper (its clock moving 50 ms a turn) until the condition holds, for 10 s at most. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
