// Stand-in for the app's chat server: socket.io (Engine.IO 3) on 127.0.0.1 that pairs strangers.
package stubserver;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.DataListener;
import com.corundumstudio.socketio.listener.DisconnectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatServer {
    private final SocketIOServer server;
    private final List<SocketIOClient> queue = new ArrayList<>();
    private final Map<SocketIOClient, SocketIOClient> partners = new HashMap<>();
    private final Map<SocketIOClient, Object> ids = new HashMap<>();

    private ChatServer(int port) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        on("authenticate", new DataListener<Object>() {
            @Override
            public void onData(SocketIOClient client, Object data, AckRequest ack) {
                Object id = data instanceof Map ? ((Map<?, ?>) data).get("id") : null;
                if (id == null || id.toString().isEmpty()) {
                    client.sendEvent("unauthorized");
                    return;
                }
                ids.put(client, id);
                client.sendEvent("state", state("connected", "liveCamStatus", false));
            }
        });
        on("start", new DataListener<Object>() {
            @Override
            public void onData(SocketIOClient client, Object data, AckRequest ack) {
                if (data instanceof Map && ((Map<?, ?>) data).get("id") != null)
                    ids.put(client, ((Map<?, ?>) data).get("id"));
                enqueue(client);
            }
        });
        forward("chat message", "chat message");
        forward("read", "receipt");
        forward("typing", "typing");
        on("leave", new DataListener<Object>() {
            @Override
            public void onData(SocketIOClient client, Object data, AckRequest ack) {
                leave(client);
            }
        });
        on("next", new DataListener<Object>() {
            @Override
            public void onData(SocketIOClient client, Object data, AckRequest ack) {
                leave(client);
                enqueue(client);
            }
        });
        server.addDisconnectListener(new DisconnectListener() {
            @Override
            public void onDisconnect(SocketIOClient client) {
                synchronized (ChatServer.this) {
                    ids.remove(client);
                    leave(client);
                }
            }
        });
    }

    public static ChatServer start(int port) {
        ChatServer chat = new ChatServer(port);
        chat.server.start();
        return chat;
    }

    public void stop() {
        server.stop();
    }

    private void on(String event, final DataListener<Object> listener) {
        server.addEventListener(event, Object.class, new DataListener<Object>() {
            @Override
            public void onData(SocketIOClient client, Object data, AckRequest ack) throws Exception {
                synchronized (ChatServer.this) {
                    listener.onData(client, data, ack);
                }
            }
        });
    }

    private void forward(String event, final String out) {
        on(event, new DataListener<Object>() {
            @Override
            public void onData(SocketIOClient client, Object data, AckRequest ack) {
                SocketIOClient other = partners.get(client);
                if (other != null)
                    other.sendEvent(out, data);
            }
        });
    }

    private void enqueue(SocketIOClient client) {
        if (partners.containsKey(client) || queue.contains(client))
            return;
        if (queue.isEmpty()) {
            queue.add(client);
            return;
        }
        SocketIOClient other = queue.remove(0);
        partners.put(client, other);
        partners.put(other, client);
        client.sendEvent("state", state("joined", "userid", ids.get(other)));
        other.sendEvent("state", state("joined", "userid", ids.get(client)));
    }

    private void leave(SocketIOClient client) {
        queue.remove(client);
        SocketIOClient other = partners.remove(client);
        if (other != null) {
            partners.remove(other);
            other.sendEvent("state", state("left", null, null));
        }
    }

    private static Map<String, Object> state(String status, String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put("status", status);
        if (key != null)
            map.put(key, value);
        return map;
    }
}
