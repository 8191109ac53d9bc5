/*
 * Process-wide store of the current chat's messages as JSON objects, shared by the send, receive
 * and render paths.
 */
package hd.infinityteam.girlsnumberforwhats.chatapp.session;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the messages of the current chat.
 */
public class SessionManager {
    private static SessionManager instance;
    /**
     * Synchronized because messages are added from the socket thread and read on the main thread.
     */
    private final List<JSONObject> messages = Collections.synchronizedList(new ArrayList<JSONObject>());

    /**
     * The context is not used, so callers may pass null.
     */
    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null)
            instance = new SessionManager();
        return instance;
    }

    public void addMessage(JSONObject message) {
        messages.add(message);
    }

    public List<JSONObject> getMessages() {
        // Returns a snapshot, so callers can iterate without locking. The JSON objects inside are
        // shared, so changes to them reach the stored messages.
        return new ArrayList<>(messages);
    }

    public void clearSession() {
        messages.clear();
    }
}
