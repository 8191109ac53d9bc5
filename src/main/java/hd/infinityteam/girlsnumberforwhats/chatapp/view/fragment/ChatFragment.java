/*
 * Chat screen that shows the current session's messages and sends new ones through the host
 * activity. The host must implement ChatActions and ChatSessionListener, since those casts run on
 * each send, keystroke and button tap. Messages live in SessionManager: sending, receiving and
 * receipts add to them or change them there, then refresh copies them into the list the adapter
 * shows. Socket-thread callbacks post the refresh to the main thread through a main-looper
 * Handler.
 */
package hd.infinityteam.girlsnumberforwhats.chatapp.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import hd.infinityteam.girlsnumberforwhats.R;
import hd.infinityteam.girlsnumberforwhats.chatapp.callback.ChatActions;
import hd.infinityteam.girlsnumberforwhats.chatapp.callback.ChatSessionListener;
import hd.infinityteam.girlsnumberforwhats.chatapp.session.SessionManager;

/**
 * Chat screen with the current stranger.
 */
public class ChatFragment extends Fragment {
    /**
     * Bound to the main looper so onMessage and onReceipt can move their refresh off the socket
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Backing list of the adapter; refresh replaces its content with the session's messages.
     */
    private final List<JSONObject> shown = new ArrayList<>();
    private ArrayAdapter<JSONObject> adapter;
    private ListView listView;
    private EditText input;

    /** No live-cam feature and no screenshot setting here: both flags are ignored. */
    public static ChatFragment newInstance(boolean liveCamEnabled, boolean allowScreenshots) {
        return new ChatFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        listView = (ListView) view.findViewById(R.id.lv_messages);
        input = (EditText) view.findViewById(R.id.et_message);
        // The stock adapter fills tv_text with the object's toString, and getView then replaces it
        // with the formatted text.
        adapter = new ArrayAdapter<JSONObject>(getActivity(), R.layout.row_message, R.id.tv_text, shown) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                JSONObject msg = getItem(position);
                // A missing "mine" key reads as false, so received messages render as the
                // stranger's.
                boolean mine = msg.optBoolean("mine");
                ((TextView) row.findViewById(R.id.tv_text)).setText(getString(mine ? R.string.chat_you : R.string.chat_stranger, msg.optString("text")));
                // The read mark shows only on own messages that onReceipt flagged as read.
                row.findViewById(R.id.tv_read).setVisibility(mine && msg.optBoolean("read") ? View.VISIBLE : View.GONE);
                return row;
            }
        };
        listView.setAdapter(adapter);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit that leaves text in the field sends a typing event, so typing a word
                // sends one per keystroke.
                if (s.length() > 0)
                    ((ChatActions) getActivity()).sendTyping();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        view.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        view.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ChatSessionListener) getActivity()).skipToNextPartner();
            }
        });
        refresh();
        return view;
    }

    private void send() {
        String text = input.getText().toString().trim();
        // Whitespace-only input sends nothing and leaves the field as it is.
        if (text.length() == 0)
            return;
        try {
            // The sent object carries an id, type 0 and the text, but no "mine" key.
            JSONObject msg = new JSONObject().put("id", UUID.randomUUID().toString()).put("type", 0).put("text", text);
            ((ChatActions) getActivity()).sendMessage(msg);
            // A separate copy gets "mine", so the object already handed to sendMessage is not
            // changed after sending. The random id lets a later receipt find this message.
            SessionManager.getInstance(getActivity()).addMessage(new JSONObject(msg.toString()).put("mine", true));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The field is cleared even when building the JSON failed.
        input.setText("");
        refresh();
    }

    /**
     * Called from the socket thread with a received message.
     */
    public void onMessage(String json) {
        try {
            // SessionManager ignores its context, so null is passed on this path off the UI
            // thread.
            SessionManager.getInstance(null).addMessage(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRefresh();
    }

    /**
     * Called from the socket thread with the id of an own message the stranger read.
     */
    public void onReceipt(final String id) {
        for (JSONObject msg : SessionManager.getInstance(null).getMessages()) {
            // Setting "read" on the snapshot's object changes the stored message, since the
            // snapshot shares the same objects.
            if (msg.optBoolean("mine") && id.equals(msg.optString("id"))) {
                try {
                    msg.put("read", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        postRefresh();
    }

    private void postRefresh() {
        // Posting keeps all list and view work on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    // renders the session's messages and sends receipts for unread received ones
    private void refresh() {
        // Skips when the view was never created or the fragment is detached, as can happen when a
        // socket callback arrives late.
        if (adapter == null || getActivity() == null)
            return;
        List<JSONObject> messages = SessionManager.getInstance(getActivity()).getMessages();
        for (JSONObject msg : messages) {
            // "acked" is set on the stored object, so each received message gets exactly one
            // receipt however many refreshes follow.
            if (!msg.optBoolean("mine") && !msg.optBoolean("acked")) {
                try {
                    msg.put("acked", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ((ChatActions) getActivity()).sendReadReceipt(msg.optString("id"));
            }
        }
        shown.clear();
        shown.addAll(messages);
        adapter.notifyDataSetChanged();
        // Scrolls to the newest message.
        listView.setSelection(shown.size() - 1);
    }

    public void handleBack() {
        // Asks before leaving. Only Yes calls leaveChat; No just closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.chat_leave)
                .setPositiveButton(R.string.chat_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((ChatSessionListener) getActivity()).leaveChat();
                    }
                })
                .setNegativeButton(R.string.chat_no, null)
                .show();
    }
}
