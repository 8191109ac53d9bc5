// Stand-in for the profile-picture server, over TLS with the build's key (pom.xml): POST /uploadprofile stores a picture, GET /uploadprofile/<name> serves it.
package stubserver;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ProfileServer extends NanoHTTPD {
    public final File dir;

    private ProfileServer(int port, File dir) {
        super("127.0.0.1", port);
        this.dir = dir;
    }

    public static ProfileServer start(int port, File dir) throws IOException {
        dir.mkdirs();
        ProfileServer server = new ProfileServer(port, dir);
        server.makeSecure(makeSSLSocketFactory("/profile-server.p12", "stubpass".toCharArray()), null);
        server.start(SOCKET_READ_TIMEOUT, true);
        return server;
    }

    public File file(String name) {
        return new File(dir, name);
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        try {
            if (session.getMethod() == Method.POST && uri.equals("/uploadprofile")) {
                Map<String, String> files = new HashMap<>();
                session.parseBody(files);
                if (files.get("post_image") == null)
                    return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "no post_image");
                String name = UUID.randomUUID() + ".jpg";
                Files.copy(new File(files.get("post_image")).toPath(), file(name).toPath());
                return newFixedLengthResponse(Response.Status.OK, MIME_PLAINTEXT, name);
            }
            File f = file(uri.substring(uri.lastIndexOf('/') + 1));
            if (session.getMethod() == Method.GET && uri.startsWith("/uploadprofile/") && f.isFile())
                return newFixedLengthResponse(Response.Status.OK, "image/jpeg", new FileInputStream(f), f.length());
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
    }
}
