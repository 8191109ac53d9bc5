/*
 * Outgoing chat operations that the host activity provides to the chat screen.
 */
package hd.infinityteam.girlsnumberforwhats.chatapp.callback;

import org.json.JSONObject;

public interface ChatActions {
    void sendMessage(JSONObject message);

    void sendReadReceipt(String id);

    void sendTyping();
}
