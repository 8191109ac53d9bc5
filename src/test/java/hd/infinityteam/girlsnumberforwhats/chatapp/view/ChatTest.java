/*
 * Robolectric tests of the stranger chat in HomeActivity against the stub chat server, with a
 * second socket.io client in the test acting as the stranger. Each test opens the activity with
 * topic Delhi and waits on the status text and the fragment in the holder. It drives the stranger
 * by emitting authenticate, start, chat message, read, typing and leave. Every event the stranger
 * receives is recorded as a string in got, so the test can check what the app sent.
 */
package hd.infinityteam.girlsnumberforwhats.chatapp.view;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import hd.infinityteam.girlsnumberforwhats.Harness;
import hd.infinityteam.girlsnumberforwhats.R;
import hd.infinityteam.girlsnumberforwhats.chatapp.base.AppConfig;
import hd.infinityteam.girlsnumberforwhats.chatapp.view.fragment.ChatFragment;
import hd.infinityteam.girlsnumberforwhats.chatapp.view.fragment.PromptDialogFragment;
import hd.infinityteam.girlsnumberforwhats.chatapp.view.fragment.SearchFragment;
import io.socket.client.IO;
import io.socket.client.Socket;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static hd.infinityteam.girlsnumberforwhats.Harness.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Socket callbacks append from the client's own threads while the test thread reads and
     * streams the list, so a copy-on-write list is used.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();
    private Socket stranger;
    private ActivityController<HomeActivity> c;
    private HomeActivity a;

    @Before
    public void setUp() throws Exception {
        Harness.startServers();
        // This is the device id the app presents; unauthorizedCloses overwrites it with an empty
        // one to get turned away.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        // The permissions are granted up front so HomeActivity goes straight to searching;
        // asksForPermissions denies them again to test the request path.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        IO.Options o = new IO.Options();
        // forceNew gives the stranger its own connection instead of sharing a cached manager with
        // the app's socket to the same address.
        o.forceNew = true;
        stranger = IO.socket("http://127.0.0.1:6060/", o);
        for (String e : new String[]{"state", "chat message", "receipt", "typing"})
            stranger.on(e, x -> got.add(e + " " + (x.length > 0 ? x[0] : "")));
        stranger.connect();
        stranger.emit("authenticate", new JSONObject().put("id", "stranger"));
    }

    @After
    public void tearDown() {
        // c is null when a test has already destroyed the activity itself, as
        // endsWhenEitherSideGoes does.
        if (c != null) c.destroy();
        stranger.close();
        Harness.stopServers();
    }

    private void open() {
        c = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("topic", "Delhi")).setup();
        a = c.get();
    }

    private void start() throws Exception {
        stranger.emit("start", new JSONObject().put("id", "stranger"));
    }

    private void pair() throws Exception {
        open();
        // Waiting for searching.. first means the app is already searching when the stranger
        // starts. The second wait needs both the online status and the chat fragment.
        waitUntil(() -> status().equals("searching.."));
        start();
        waitUntil(() -> status().equals("online") && holder() instanceof ChatFragment);
    }

    private String status() {
        return ((TextView) a.findViewById(R.id.tv_status)).getText().toString();
    }

    private Object holder() {
        return a.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_holder);
    }

    /**
     * Each row is joined as its text, then the read mark if that is visible, then a bar, so a
     * received hi and a read hello give Stranger: hi|You: hello ✓ read|.
     */
    private String rows() {
        ListView lv = a.findViewById(R.id.lv_messages);
        String s = "";
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View r = lv.getAdapter().getView(i, null, lv);
            TextView read = r.findViewById(R.id.tv_read);
            s += ((TextView) r.findViewById(R.id.tv_text)).getText() + (read.getVisibility() == View.VISIBLE ? " " + read.getText() : "") + "|";
        }
        return s;
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // Search for a stranger in the topic, get paired, count the chat.
    @Test
    public void searchesAndPairs() throws Exception {
        // Starting the stored chat count at 3, one pairing must leave 4 under count in user_data.
        AppConfig.count = 3;
        open();
        waitUntil(() -> status().equals("searching.."));
        assertTrue(holder() instanceof SearchFragment);
        assertEquals("Searching for a stranger in Delhi...", text(R.id.tv_search));
        assertEquals(View.VISIBLE, a.findViewById(R.id.pb_search).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_search_again).getVisibility());
        start();
        waitUntil(() -> status().equals("online") && holder() instanceof ChatFragment);
        assertEquals(4, app.getSharedPreferences("user_data", Context.MODE_PRIVATE).getInt("count", 0));
    }

    // Messages both ways with read receipts, and the stranger's typing.
    @Test
    public void exchangesMessages() throws Exception {
        pair();
        stranger.emit("chat message", new JSONObject().put("id", "s1").put("type", 0).put("text", "hi"));
        // The app both lists the message and sends the stranger a receipt carrying its id.
        waitUntil(() -> rows().equals("Stranger: hi|") && got.contains("receipt s1"));
        TextView input = a.findViewById(R.id.et_message);
        // A blank message is sent first; the later count of exactly one chat message shows it was
        // dropped.
        input.setText("  ");
        a.findViewById(R.id.btn_send).performClick();
        input.setText("hello");
        a.findViewById(R.id.btn_send).performClick();
        assertEquals("", input.getText().toString());
        waitUntil(() -> got.stream().anyMatch(s -> s.startsWith("chat message")));
        // substring(13) removes the event name chat message and its space, leaving the JSON the
        // app sent.
        JSONObject sent = new JSONObject(got.stream().filter(s -> s.startsWith("chat message")).findFirst().get().substring(13));
        assertEquals("hello", sent.getString("text"));
        assertEquals("Stranger: hi|You: hello|", rows());
        // The read report uses the id the app gave its own message.
        stranger.emit("read", sent.getString("id"));
        waitUntil(() -> rows().equals("Stranger: hi|You: hello ✓ read|"));
        // The stranger got a single receipt, the one for s1.
        assertEquals(1, got.stream().filter(s -> s.startsWith("receipt")).count());
        assertEquals(1, got.stream().filter(s -> s.startsWith("chat message")).count());
        stranger.emit("typing", "1");
        waitUntil(() -> status().equals("typing..."));
        // Two seconds of looper time with no further typing event bring the status back to online.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("online", status());
    }

    // The stranger leaves after 81 messages (the rate prompt's Rate now opens the store, and is no crash without one), search again, Next,
    // and back in a chat and on the search screen.
    @Test
    public void leaves() throws Exception {
        pair();
        // 81 messages are sent through sendMessage, so that the stranger leaving brings up the
        // rate prompt.
        for (int i = 0; i < 81; i++) a.sendMessage(new JSONObject().put("text", "m" + i));
        stranger.emit("leave", "");
        waitUntil(() -> status().equals("disconnected") && a.findViewById(R.id.btn_search_again) != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Rate now opened the store page for this package.
        assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        // From here Robolectric throws ActivityNotFoundException for intents nothing resolves, so
        // the second Rate now takes the catch path and must not crash.
        shadowOf(app).checkActivities(true);
        PromptDialogFragment.newInstance("", false).show(a.getSupportFragmentManager(), "");
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Behind the prompts, the search fragment is in its left state, with the left text and no
        // spinner.
        assertEquals("Stranger has left the chat.", text(R.id.tv_search));
        assertEquals(View.GONE, a.findViewById(R.id.pb_search).getVisibility());
        // Search again switches the view to searching before the search starts, so the spinner is
        // visible at once.
        a.findViewById(R.id.btn_search_again).performClick();
        assertEquals("searching..", status());
        assertEquals(View.VISIBLE, a.findViewById(R.id.pb_search).getVisibility());
        start();
        waitUntil(() -> status().equals("online") && holder() instanceof ChatFragment);
        // got is cleared so the left state awaited below can only come from Next.
        got.clear();
        // Next leaves the current stranger, who receives status left, and goes back to searching.
        a.findViewById(R.id.btn_next).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("searching..", status());
        assertTrue(holder() instanceof SearchFragment);
        waitUntil(() -> got.contains("state {\"status\":\"left\"}"));
        start();
        waitUntil(() -> status().equals("online") && holder() instanceof ChatFragment);
        got.clear();
        // Back during a chat asks first; confirming ends the chat but keeps the activity open on
        // the search screen.
        a.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("disconnected", status());
        assertTrue(holder() instanceof SearchFragment);
        waitUntil(() -> got.contains("state {\"status\":\"left\"}"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second back, with no chat running, closes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    // An unauthorized device is turned away.
    @Test
    public void unauthorizedCloses() throws Exception {
        // With an empty device id the app finishes with result code 21 and a retry toast.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        open();
        waitUntil(() -> a.isFinishing() && "Please try once again!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(21, shadowOf(a).getResultCode());
    }

    // Without storage permissions it asks; a denial with no rationale left closes, a grant goes on.
    @Test
    public void asksForPermissions() throws Exception {
        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        open();
        // The app asks for both storage permissions with request code 37 and shows no fragment
        // until they are granted.
        assertEquals(37, shadowOf(a).getLastRequestedPermission().requestCode);
        String[] perms = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, perms);
        assertNull(holder());
        // -1 is PERMISSION_DENIED for both permissions; with no rationale to show, the activity
        // finishes.
        a.onRequestPermissionsResult(37, perms, new int[]{-1, -1});
        assertTrue(a.isFinishing());
        // A fresh activity gets the permissions, and an answer of 0, PERMISSION_GRANTED, lets it
        // go on to searching.
        open();
        shadowOf(app).grantPermissions(perms);
        a.onRequestPermissionsResult(37, perms, new int[]{0, 0});
        waitUntil(() -> status().equals("searching.."));
    }

    // While in the background, a pairing and a message post notifications.
    @Test
    public void notifiesWhilePaused() throws Exception {
        open();
        waitUntil(() -> status().equals("searching.."));
        // While paused, a pairing and an incoming message are shown as notifications.
        c.pause();
        start();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(() -> shadowOf(nm).getAllNotifications().size() == 1);
        assertEquals("connected to new Stranger!", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.text"));
        stranger.emit("chat message", new JSONObject().put("id", "s1").put("type", 0).put("text", "hi"));
        // The message text takes the place of the pairing text in the notification at index 0.
        waitUntil(() -> "hi".equals(shadowOf(nm).getAllNotifications().get(0).extras.getString("android.text")));
    }

    // A chat ends when either side goes away: the stranger's connection drops, or this screen closes.
    @Test
    public void endsWhenEitherSideGoes() throws Exception {
        pair();
        // Closing only the stranger's socket ends the chat on the app's side.
        stranger.close();
        waitUntil(() -> status().equals("disconnected") && a.findViewById(R.id.btn_search_again) != null);
        // The stranger reconnects and queues again before search again is clicked, so that click
        // pairs them.
        stranger.connect();
        start();
        a.findViewById(R.id.btn_search_again).performClick();
        waitUntil(() -> status().equals("online") && holder() instanceof ChatFragment);
        // Destroying the activity ends the chat for the stranger; c is cleared so tearDown does
        // not destroy it twice.
        c.pause().stop().destroy();
        c = null;
        waitUntil(() -> got.contains("state {\"status\":\"left\"}"));
    }
}
