/*
 * Session moves the host activity handles: start a search, leave, skip.
 */
package hd.infinityteam.girlsnumberforwhats.chatapp.callback;

public interface ChatSessionListener {
    void startSearch();

    void leaveChat();

    void skipToNextPartner();
}
