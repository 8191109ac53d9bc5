/*
 * Runs the chat screen: after a storage-permission gate it shows a search fragment, opens a
 * Socket.IO connection to the chat server, and swaps between search and chat fragments as the
 * server reports state changes. Socket events arrive on the socket's own thread, so view changes
 * are posted with runOnUiThread, while messages, receipts and typing signals are forwarded to the
 * current ChatFragment. The fragments call back through the ChatActions methods, which emit start,
 * chat message, read, typing, leave and next events on the same socket. Counters of events,
 * messages and chats decide when an ad or a prompt dialog appears, and the paused flag turns
 * incoming activity into system notifications.
 */
package hd.infinityteam.girlsnumberforwhats.chatapp.view;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import hd.infinityteam.girlsnumberforwhats.R;
import hd.infinityteam.girlsnumberforwhats.AppFlags;
import hd.infinityteam.girlsnumberforwhats.ads.AdHelper;
import hd.infinityteam.girlsnumberforwhats.chatapp.AppClass;
import hd.infinityteam.girlsnumberforwhats.chatapp.base.AppBaseActivity;
import hd.infinityteam.girlsnumberforwhats.chatapp.base.AppConfig;
import hd.infinityteam.girlsnumberforwhats.chatapp.callback.ChatActions;
import hd.infinityteam.girlsnumberforwhats.chatapp.callback.ChatSessionListener;
import hd.infinityteam.girlsnumberforwhats.chatapp.session.SessionManager;
import hd.infinityteam.girlsnumberforwhats.chatapp.util.UserProfile;
import hd.infinityteam.girlsnumberforwhats.chatapp.view.fragment.ChatFragment;
import hd.infinityteam.girlsnumberforwhats.chatapp.view.fragment.PromptDialogFragment;
import hd.infinityteam.girlsnumberforwhats.chatapp.view.fragment.SearchFragment;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home activity
 */

public class HomeActivity extends AppBaseActivity implements ChatActions, ChatSessionListener {
    private static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Filled from the chat_server_url string resource each time connectSocket runs.
     */
    public static String serverUrl;
    /**
     * Opened only in the joined handler, to persist AppConfig.count under the key count in the
     * user_data file.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    private Activity activity;
    private Toolbar toolbar;
    /**
     * The fragment last placed in fl_fragment_holder; socket handlers test it with instanceof
     * ChatFragment to decide whether to forward events, so it must be reassigned with every
     * replace.
     */
    private Fragment currentFragment;
    private TextView statusView;
    private FragmentManager fragmentManager;
    /**
     * Created in setupToolbar on the main thread; it runs resetStatusTask and the delayed reset of
     * ready, so it is null until permissions are held.
     */
    private Handler handler;
    private Socket socket;
    /**
     * Taken from the launching intent's topic extra and passed to every SearchFragment this
     * activity creates.
     */
    private String topic;
    /**
     * True between onPause and onResume; while set, ads are skipped and joins and incoming
     * messages become notifications.
     */
    private boolean paused = false;
    private boolean connecting = false;
    /**
     * Counts state events; an ad is shown on the sixth unpaused one, then the count restarts.
     */
    private int adEventCounter = 0;
    /**
     * Sent plus received messages since the last state event or ad; an ad is shown once it passes
     * 18.
     */
    private int messageCount = 0;
    /**
     * Sent plus received messages since showPromptIfNeeded last ran; it decides whether the prompt
     * dialog is offered.
     */
    private int chatCount = 0;
    /**
     * False from the start of connectSocket until one second later; onBackPressed finishes the
     * activity only while it is true.
     */
    private boolean ready = true;
    /**
     * While false, onCreate sets FLAG_SECURE; the same value is handed to each ChatFragment.
     */
    private boolean allowScreenshots = false;
    /**
     * Set from the server's liveCamStatus on each connected state and passed into the next
     * ChatFragment.
     */
    private boolean liveCamEnabled = true;
    /**
     * Storage permissions that must all be granted on API 23 and above before the toolbar and
     * socket are set up.
     */
    private static String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and screen recording of this window.
        if (!allowScreenshots) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_home);
        activity = this;
        Bundle extras = getIntent().getExtras();
        if ((extras != null) && extras.containsKey("topic")) {
            topic = extras.getString("topic");
        }
        // Alpha 60 out of 255 makes the fragment holder's background mostly transparent.
        findViewById(R.id.fl_fragment_holder).getBackground().setAlpha(60);
        // Runtime permissions exist only above LOLLIPOP_MR1 (API 23+); older devices hold them
        // from install, so setup starts directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            checkPermissions();
        } else {
            setupToolbar();
        }
    }

    /**
     * Checking if permissions are given to activity
     */
    private void checkPermissions() {
        // Setup proceeds only when every listed permission is held; otherwise the request flow
        // runs and its result re-enters here.
        if (HomeActivity.hasPermissions(activity, permissions)) {
            setupToolbar();
        } else {
            requestPermissionsWithRationale(activity);
        }
    }

    /**
     * Returns true below API 23 or when context or permissions is null, and false at the first
     * permission not granted; with READ granted and WRITE denied, the loop returns false on WRITE.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Requests permissions to be granted to this application. These permissions
     * must be requested in your manifest, otherwise they will not be
     * granted to your app.
     */
    private static void requestPermissionsWithRationale(final Context context) {
        // The context is cast to Activity here and in the listeners, so callers must pass an
        // Activity.
        final boolean showRationale = shouldShowPermissionRationale(context);
        if (showRationale) {
            // Yes re-issues the request through RequestPermissionListener; No closes the activity
            // through FinishOnClickListener.
            new AlertDialog.Builder(context)
                    .setMessage("We require requested permissions to in order to function correctly.")
                    .setPositiveButton("Yes", new RequestPermissionListener(context))
                    .setNegativeButton("No", new FinishOnClickListener(context))
                    .show();
        } else
            ActivityCompat.requestPermissions((Activity) context, permissions, 37);
    }

    /**
     * Returns a boolean to indicate whether in this instance we should display
     * an education UI to the user describing the reasons requesting these
     * permissions. The method returns true if any of the requested permissions
     * provide a rationale, and false if none do.
     */
    private static boolean shouldShowPermissionRationale(final Context context) {
        // True if any single permission would show a rationale; it checks the static list, not a
        // caller's array.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission))
                return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permissions parameter shadows the static field, so hasPermissions below checks the
        // array the system returned; an empty array from a cancelled request passes, and
        // checkPermissions then re-checks the static list.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(TAG, "onRequestPermissionsResult()");
        switch (requestCode) {
            case 37: {
                // with no rationale left to show ("don't ask again"), asking again would loop: close instead
                if (hasPermissions(activity, permissions) || shouldShowPermissionRationale(activity)) {
                    checkPermissions();
                } else {
                    finish();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * checkads after some chats
     */
    private void checkAdAfterEvents() {
        // The count rises even while paused, so an event counted in the background can trigger the
        // ad on the next resumed event: reaching 6 while paused leaves it at 6, and the next
        // resumed event makes it 7 and shows the ad.
        adEventCounter++;
        Log.i(TAG, "counter is" + adEventCounter);
        if (paused)
            return;
        if (adEventCounter > 5) {
            adEventCounter = 0;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // adsEnabled is a string, so only the exact value "true" enables ads.
                    if (AppFlags.adsEnabled.equals("true"))
                        AdHelper.showAd(getApplicationContext());
                }
            });
        }
    }

    /**
     * Check ads after some messages
     */
    private void checkAdAfterMessages() {
        // Callers raise messageCount before calling; the nineteenth message since the last reset
        // shows the ad and zeroes the count, unless the activity is paused, in which case the
        // count keeps growing.
        if (paused)
            return;
        if (messageCount > 18) {
            messageCount = 0;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (AppFlags.adsEnabled.equals("true"))
                        AdHelper.showAd(getApplicationContext());
                }
            });
        }
    }

    /**
     * Runs only once permissions are held, and must precede any socket callback because it creates
     * statusView, handler and fragmentManager, which those callbacks use.
     */
    @Override
    public void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (AppFlags.adsEnabled.equals("true"))
            AdHelper.showAd(getApplicationContext());
        statusView = (TextView) findViewById(R.id.tv_status);
        handler = new Handler();
        fragmentManager = getSupportFragmentManager();
        // add new search fragment when opening this activity
        currentFragment = SearchFragment.newInstance(null, topic);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_fragment_holder, currentFragment);
        // Committing without the saved-state check avoids an IllegalStateException if state was
        // already saved, at the cost of the transaction not being restored.
        transaction.commitAllowingStateLoss();
        // The ANDROID_ID becomes the device id sent with authenticate and start, so it is set
        // before connectSocket registers the connect handler that reads it.
        AppConfig.deviceId = Settings.Secure.getString(this.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        connectSocket();
    }

    /**
     * Connects to the chat server and registers the socket event handlers.
     */
    private void connectSocket() {
        try {
            serverUrl = getString(R.string.chat_server_url);
            // ready stays false until the delayed task at the end of this method runs one second
            // later.
            ready = false;
            IO.Options opts = new IO.Options();
            // Sent as a query string with the connection handshake.
            opts.query = "version_code=6";
            socket = IO.socket(serverUrl, opts);
            // On every connect, including reconnects, the device id is sent in an authenticate
            // event.
            socket.on("connect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.i(TAG, "connected");
                    try {
                        JSONObject data = new JSONObject().put("id", AppConfig.deviceId);
                        socket.emit("authenticate", data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        finish();
                    }
                }
            }).on("state", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.i(TAG, "status " + args[0].toString());
                    // Every state event, whatever its status, counts toward the event ad and ends
                    // the per-chat message count.
                    checkAdAfterEvents();
                    messageCount = 0;
                    try {
                        JSONObject data = new JSONObject(args[0].toString());
                        String status = data.getString("status");
                        // Socket events can arrive after finish or destroy, so the handler returns
                        // before touching views or fragments; isDestroyed exists only from API 17,
                        // hence the version test.
                        if (isFinishing()) {
                            Log.i(TAG, "activity finishing, return");
                            return;
                        }
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                            if (isDestroyed())
                                return;
                        }
                        if (status.equals("connected")) {
                            try {
                                // A missing or non-boolean liveCamStatus disables live cam for the
                                // next chat.
                                if (data.has("liveCamStatus")) {
                                    liveCamEnabled = data.getBoolean("liveCamStatus");
                                } else {
                                    liveCamEnabled = false;
                                }
                            } catch (Exception ex) {
                                liveCamEnabled = false;
                            }
                            // startSearch writes to statusView, so it is posted to the main
                            // thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startSearch();
                                }
                            });
                        }
                        // if joined - create chat fragment and show it
                        else if (status.equals("joined")) {
                            // The join count lives in AppConfig and is mirrored to preferences;
                            // apply writes asynchronously.
                            AppConfig.count++;
                            preferences = getSharedPreferences("user_data", MODE_PRIVATE);
                            editor = preferences.edit();
                            editor.putInt("count", AppConfig.count);
                            editor.apply();
                            AppConfig.userId = data.getString("userid");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    statusView.setText("online");
                                    if (paused) {
                                        showNotification(getString(R.string.app_name),
                                                "connected to new Stranger!", null);
                                    }
                                }
                            });
                            // The stored session is cleared before the new ChatFragment is
                            // created, so the new chat starts without the previous one's session.
                            SessionManager.getInstance(HomeActivity.this).clearSession();
                            currentFragment = ChatFragment.newInstance(liveCamEnabled, allowScreenshots);
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.fl_fragment_holder, currentFragment);
                            // The lifecycle is re-checked just before commit, because the
                            // transaction is built on the socket thread and the activity may be
                            // finishing by then.
                            if (isFinishing())
                                return;
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                                if (isDestroyed())
                                    return;
                            }
                            transaction.commitAllowingStateLoss();
                        } else if (status.equals("left")) {
                            // A pending reset would set the status back to online two seconds
                            // after a typing event, so it is cancelled before the status becomes
                            // disconnected.
                            handler.removeCallbacks(resetStatusTask);
                            SessionManager.getInstance(HomeActivity.this).clearSession();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    statusView.setText("disconnected");
                                    showPromptIfNeeded();
                                }
                            });
                            // As in leaveChat, the new SearchFragment gets "again" as its first
                            // argument, unlike the null used on first entry and on skip.
                            currentFragment = SearchFragment.newInstance("again", topic);
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.fl_fragment_holder, currentFragment);
                            if (isFinishing())
                                return;
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                                if (isDestroyed())
                                    return;
                            }
                            transaction.commitAllowingStateLoss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).on("chat message", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.i(TAG, "event msg :::" + args[0].toString());
                    // Incoming messages count toward both the ad threshold and the prompt
                    // threshold, the same as outgoing ones in sendMessage.
                    messageCount++;
                    chatCount++;
                    checkAdAfterMessages();
                    // Messages are forwarded, and notified, only while a ChatFragment is showing;
                    // otherwise they are dropped after counting.
                    if (currentFragment != null && currentFragment instanceof ChatFragment) {
                        ((ChatFragment) currentFragment).onMessage(args[0].toString());
                        if (paused) {
                            try {
                                JSONObject data = new JSONObject(args[0].toString());
                                // Types 1 and 2 produce a fixed picture text; any other type shows
                                // the message's text field, and a missing field is only logged.
                                if ((data.getInt("type") == 1) || (data.getInt("type") == 2)) {
                                    showNotification("Stranger", "Stranger sent you a picture!", null);
                                } else {
                                    showNotification("Stranger", data.getString("text"), null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).on("receipt", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.i(TAG, "receipt EVENT_RECEIPT" + args[0].toString());
                    // Receipts reach only a showing ChatFragment and are otherwise ignored.
                    if (currentFragment != null && currentFragment instanceof ChatFragment) {
                        ((ChatFragment) currentFragment).onReceipt(args[0].toString());
                        if (paused) {

                        }
                    }
                }
            }).on("typing", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.i(TAG, "receipt " + args[0].toString());
                    if (currentFragment != null && currentFragment instanceof ChatFragment) {
                        // Only the payload "1" marks typing; the status shows typing... and
                        // resetStatusTask restores online after 2000 ms.
                        if (args[0].toString().equals("1")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    statusView.setText("typing...");
                                }
                            });
                            // Each typing event posts another reset without removing earlier ones,
                            // so the earliest pending reset decides when online returns.
                            handler.postDelayed(resetStatusTask, 2000);
                        }
                    }
                }
            }).on("unauthorized", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.i(TAG, "client is unauthorized");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(HomeActivity.this, "Please try once again!", Toast.LENGTH_LONG).show();
                        }
                    });
                    // Result code 21 is returned to the calling activity before this one closes.
                    setResult(21);
                    finish();
                }
            }).on("disconnect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.i(TAG, "disconnect");
                    // Any disconnect, including one started from onBackPressed, clears the session
                    // and closes the screen.
                    SessionManager.getInstance(HomeActivity.this).clearSession();
                    HomeActivity.this.finish();
                }
            });
            // The connected check stops an already connected socket from being connected again.
            if (!socket.connected()) {
                Log.i(TAG, "new connecting");
                socket.connect();
            } else {
                Log.i(TAG, "already skipping");
            }
            // Posted right after connect; back presses in the first second disconnect without
            // finishing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ready = true;
                }
            }, 1000);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted through handler, so it runs on the main thread and may touch statusView.
     */
    Runnable resetStatusTask = new Runnable() {
        @Override
        public void run() {
            statusView.setText("online");
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // socket is null when permissions were never granted; off removes every listener so late
        // events cannot reach a destroyed activity.
        if (socket != null) {
            socket.off();
            socket.disconnect();
        }
    }

    @Override
    public void sendMessage(JSONObject message) {
        // Requires setupToolbar to have run, since socket is created there.
        messageCount++;
        chatCount++;
        checkAdAfterMessages();
        socket.emit("chat message", message);
    }

    @Override
    public void sendReadReceipt(String id) {
        socket.emit("read", id);
    }

    @Override
    public void sendTyping() {
        // Sends the character '1' as the typing signal.
        socket.emit("typing", '1');
    }

    @Override
    public void startSearch() {
        try {
            // A missing gender defaults to Female, and only its first letter is sent, so Female
            // becomes "F"; a null name, age or image is put as given.
            if (UserProfile.gender == null) {
                UserProfile.gender = "Female";
            }
            JSONObject obj = new JSONObject().put("id", AppConfig.deviceId).put("age", UserProfile.age).
                    put("name", UserProfile.name).put("Gender", String.valueOf(UserProfile.gender.charAt(0)))
                    .put("p_photo", UserProfile.image);
            socket.emit("start", obj);
            statusView.setText("searching..");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void leaveChat() {
        // Unlike skipToNextPartner, this emits leave, shows disconnected and passes "again" to the
        // search fragment; the plain commit throws if state was already saved.
        socket.emit("leave", "");
        handler.removeCallbacks(resetStatusTask);
        statusView.setText("disconnected");
        showPromptIfNeeded();
        currentFragment = SearchFragment.newInstance("again", topic);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_fragment_holder, currentFragment);
        transaction.commit();
    }

    @Override
    public void skipToNextPartner() {
        // Emits next and goes straight back to searching, with a null first argument for the new
        // SearchFragment.
        socket.emit("next", "");
        handler.removeCallbacks(resetStatusTask);
        statusView.setText("searching..");
        showPromptIfNeeded();
        currentFragment = SearchFragment.newInstance(null, topic);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_fragment_holder, currentFragment);
        transaction.commit();
    }

    /**
     * Show prompt if needed.
     */
    private void showPromptIfNeeded() {
        // With more than 80 messages since the last call, the prompt is shown unless already
        // accepted or dismissed; the count restarts either way, so 81 messages in one chat trigger
        // it but 50 in each of two chats do not.
        if (chatCount > 80) {
            if (!(AppClass.promptState.isAccepted() || AppClass.promptState.isDismissed()))
                PromptDialogFragment.newInstance("", false).show(getSupportFragmentManager().beginTransaction(), "");
        }
        chatCount = 0;
    }

    @Override
    public void onBackPressed() {
        // While chatting, back is delegated to the ChatFragment; otherwise the socket is closed
        // and the activity finishes once ready is true.
        if (currentFragment != null && currentFragment instanceof ChatFragment) {
            ((ChatFragment) currentFragment).handleBack();
        } else {
            if (socket != null) {
                Log.i(TAG, "disconnecting..");
                socket.disconnect();
                socket.off();
            }
            if (ready)
                finish();
        }
    }

    /**
     * Shows a notification that opens this activity.
     */
    private void showNotification(String title, String text, Bitmap pic) {
        // The notification reopens this activity; FLAG_UPDATE_CURRENT refreshes any existing
        // pending intent with this one's extras.
        Intent i = new Intent(this, HomeActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.BigPictureStyle bigPicStyle = null;
        // A big-picture style is built only when a bitmap is given; the shown calls all pass null,
        // so the plain text layout is used.
        if (pic != null) {
            bigPicStyle = new NotificationCompat.BigPictureStyle().setSummaryText(text).bigPicture(pic);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(HomeActivity.this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(bigPicStyle)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification uses id 0, so each new one replaces the previous one instead of
        // stacking.
        notificationManager.notify(0, builder.build());
    }

    /**
     * Handles Yes in the rationale dialog by requesting again with code 37, so the answer returns
     * to onRequestPermissionsResult.
     */
    static class RequestPermissionListener implements DialogInterface.OnClickListener {
        final Context context;

        RequestPermissionListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            ActivityCompat.requestPermissions((Activity) context, permissions, 37);
        }
    }

    /**
     * Handles No in the rationale dialog by closing the activity, which was cast from the given
     * context.
     */
    static class FinishOnClickListener implements DialogInterface.OnClickListener {
        final Context context;

        FinishOnClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            ((Activity) context).finish();
        }
    }
}
