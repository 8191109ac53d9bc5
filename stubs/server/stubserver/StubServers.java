// Starts both stand-in servers (chat on 6060, profile pictures on 8080) for running the app by hand.
package stubserver;

import java.io.File;
import java.nio.file.Files;

public class StubServers {
    public static void main(String[] args) throws Exception {
        File dir = Files.createTempDirectory("profiles").toFile();
        ChatServer.start(6060);
        ProfileServer.start(8080, dir);
        System.out.println("stub servers up: chat 127.0.0.1:6060, profiles 127.0.0.1:8080 (" + dir + ")");
        Thread.currentThread().join();
    }
}
