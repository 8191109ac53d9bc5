/*
 * Robolectric tests for the onboarding screens: the profile form (FirstActivity), the start screen
 * (InitActivity) and the topic list. Each test clicks views and then checks toasts, dialogs, the
 * saved "user_data" preferences and the intents the clicks start. setUp resets state that outlives
 * a single test: AppConfig.count and the rated and consent flags. It also starts Harness's servers
 * and clears its file-provider cache. tearDown puts the AppStore stub back to publishing no newer
 * version and stops the servers. Tests raise AppConfig.count partway through to reach the rating
 * prompts, and they idle the main looper before reading a dialog that a click shows later.
 */
package hd.infinityteam.girlsnumberforwhats.chatapp.view;

import android.app.Application;
import android.content.*;
import android.graphics.drawable.*;
import android.net.*;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.*;
import android.view.View;
import android.widget.*;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

import appstore.AppStore;
import hd.infinityteam.girlsnumberforwhats.*;
import hd.infinityteam.girlsnumberforwhats.chatapp.base.AppConfig;
import hd.infinityteam.girlsnumberforwhats.chatapp.consent.*;
import hd.infinityteam.girlsnumberforwhats.chatapp.helper.*;

import static android.Manifest.permission.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * The tests read the saved profile from these preferences, and startScreen seeds a profile
     * here before the start screen opens.
     */
    SharedPreferences prefs = app.getSharedPreferences("user_data", 0);

    @Before
    public void setUp() throws Exception {
        // AppConfig.count is static and the tests raise it to 21 or 8, so it is zeroed here to
        // keep every test below the rating gates.
        AppConfig.count = 0;
        // Both flags are kept by singletons, so a rating or consent accepted in one test would
        // otherwise hide the dialogs that the next test expects.
        BillingHelper.getInstance(app).setRated(false);
        ConsentManager.getInstance(app).setAccepted(false);
        Harness.startServers();
        Harness.clearFileProviderCache();
    }

    @After
    public void tearDown() {
        // Back to 0, so the version 2 set in startScreenOfflineAndUpdate cannot force the update
        // dialog in a later test.
        AppStore.setPublishedVersionCode(0);
        Harness.stopServers();
    }

    /**
     * Writes a blank 40×30 PNG to f and returns f, so the picker and the profile screen get a real
     * image to decode; type 1 is BufferedImage.TYPE_INT_RGB.
     */
    static File png(File f) throws Exception {
        ImageIO.write(new BufferedImage(40, 30, 1), "png", f);
        return f;
    }

    // A nickname is required, and from count 21 a rating (no store app is no crash); name, age and gender are saved
    // (no picture: none uploaded) and the start screen opens.
    @Test
    public void newProfile() throws Exception {
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners exist before the first click.
        FirstActivity a = Robolectric.buildActivity(FirstActivity.class).setup().get();
        a.findViewById(R.id.btn_start).performClick();
        assertEquals("Please enter Nick Name!", ShadowToast.getTextOfLatestToast());
        // Without a nickname the click only toasts, and the form stays open.
        assertFalse(a.isFinishing());
        AppConfig.count = 21;
        // With checkActivities(true), an intent that resolves to no activity makes startActivity
        // throw. The store launch behind the rating button therefore has to be handled by the app
        // for the test to get past it.
        shadowOf(app).checkActivities(true);
        a.findViewById(R.id.btn_start).performClick();
        // Runs the work the click left on the main looper before the latest dialog is read. Button
        // -1 is BUTTON_POSITIVE, and pressing it marks the app rated even though no store opened.
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
        assertTrue(BillingHelper.getInstance(app).isRated());
        ((EditText) a.findViewById(R.id.ed_name)).setText("Ann");
        ((EditText) a.findViewById(R.id.ed_age)).setText("25");
        // radioButton2 is the choice that is saved as "Female" below.
        a.findViewById(R.id.radioButton2).performClick();
        a.findViewById(R.id.btn_start).performClick();
        // Polls until the form finishes, and only then reads the saved profile.
        Harness.waitUntil(a::isFinishing);
        assertEquals("Ann", prefs.getString("name", null));
        assertEquals(25, prefs.getInt("age", 0));
        assertEquals("Female", prefs.getString("gender", null));
        // No picture was picked, so the image entry is an empty string rather than missing.
        assertEquals("", prefs.getString("image", null));
        assertEquals(new ComponentName(a, InitActivity.class), shadowOf(a).getNextStartedActivity().getComponent());
    }

    // A picked and cropped picture is shown and uploaded; an empty age saves 18.
    @Test
    public void pictureAndEmptyAge() throws Exception {
        // With storage and camera already granted, the avatar click goes straight to the picker
        // instead of a permission request.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA);
        FirstActivity a = Robolectric.buildActivity(FirstActivity.class).setup().get();
        ImageView avatar = a.findViewById(R.id.imgbtn);
        Harness.waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable);
        // The first bitmap is kept so the cropped picture can be told apart from it later.
        Drawable before = avatar.getDrawable();
        avatar.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // Request code 300 marks the pick, and the intent started is a chooser.
        assertEquals(300, pick.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        // Result -1 is RESULT_OK; the returned Uri points at a fresh 40×30 PNG in the cache.
        shadowOf(a).receiveResult(pick.intent, -1, new Intent().setData(Uri.fromFile(png(new File(app.getCacheDir(), "p.png")))));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        // The form passes the picked picture on to the crop screen under 203, CropImage's request
        // code.
        assertEquals(203, crop.requestCode);
        // Runs the stub crop screen on that intent. It finishes at once and keeps the centred
        // 30×30 square of the 40×30 picture, and its result is fed back to the form.
        CropImageActivity c = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(a).receiveResult(crop.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        // A new BitmapDrawable instance shows that the cropped picture replaced the first one.
        Harness.waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable && avatar.getDrawable() != before);
        ((EditText) a.findViewById(R.id.ed_name)).setText("Bob");
        // Only the name is filled in, so age and gender take their defaults.
        a.findViewById(R.id.btn_start).performClick();
        Harness.waitUntil(a::isFinishing);
        // The saved image value is a name under Harness.pictures; the file existing there shows
        // the upload happened.
        assertTrue(Harness.pictures.file(prefs.getString("image", "")).isFile());
        assertEquals(18, prefs.getInt("age", 0));
        // With no gender button clicked, "Male" is saved.
        assertEquals("Male", prefs.getString("gender", null));
    }

    // The start screen greets with the profile, asks consent until accepted and leads on.
    @Test
    public void startScreen() throws Exception {
        // Writes a.png where Harness.pictures serves from, matching the image name stored below.
        png(Harness.pictures.file("a.png"));
        // commit() writes synchronously, so the values are in place when the activity reads them
        // during setup.
        prefs.edit().putString("name", "Ann").putString("image", "a.png").putInt("count", 5).commit();
        InitActivity a = Robolectric.buildActivity(InitActivity.class).setup().get();
        assertEquals("Hello, Ann", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("5", ((TextView) a.findViewById(R.id.tv_count)).getText().toString());
        ImageView profile = a.findViewById(R.id.iv_profile);
        // The picture loads in the background, so the test polls for it.
        Harness.waitUntil(() -> profile.getDrawable() instanceof BitmapDrawable);
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        // Button -2 is BUTTON_NEGATIVE; declining leaves the consent dialog showing.
        consent.getButton(-2).performClick();
        assertTrue(consent.isShowing());
        consent.getButton(-1).performClick();
        assertFalse(consent.isShowing());
        a.findViewById(R.id.btn_start).performClick();
        assertEquals(new ComponentName(a, TopicListActivity.class), shadowOf(a).getNextStartedActivity().getComponent());
        a.findViewById(R.id.btn_invite).performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(a).getNextStartedActivity().getAction());
        a.findViewById(R.id.iv_setting).performClick();
        assertEquals(new ComponentName(a, EditProfileActivity.class), shadowOf(a).getNextStartedActivity().getComponent());
        // A second start screen after acceptance opens no consent dialog, so the latest dialog is
        // still the first one.
        Robolectric.buildActivity(InitActivity.class).setup();
        assertSame(consent, ShadowDialog.getLatestDialog());
    }

    // Start screen branches: no network alerts and blocks Start; a newer published version forces the update dialog, and its
    // bar's Update is no crash without a store app.
    @Test
    public void startScreenOfflineAndUpdate() {
        // A null active network is the offline case.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The AppStore stub now reports version 2, which this test treats as newer than the
        // installed app.
        AppStore.setPublishedVersionCode(2);
        InitActivity a = Robolectric.buildActivity(InitActivity.class).setup().get();
        // getLatestAlertDialog tracks only framework AlertDialogs, so it finds the offline alert;
        // the support-library update dialog below is fetched through ShadowDialog.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Network Not Available!"));
        a.findViewById(R.id.btn_start).performClick();
        assertEquals("Oops! Check your Network Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You must update App.", ((TextView) update.findViewById(android.R.id.message)).getText().toString());
        // Declining the forced update finishes the screen once the posted work has run.
        update.getButton(-2).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(a.isFinishing());
        // The snackbar's Update action opens the store; with checkActivities on, that launch has
        // no target, and the click must still not crash.
        shadowOf(app).checkActivities(true);
        a.findViewById(android.support.design.R.id.snackbar_action).performClick();
    }

    // Topics open the chat with their filter, gated by rating from count 8 (no store app is no crash); result 21 closes the list.
    @Test
    @Config(qualifiers = "h1000dp")
    public void topics() {
        // The 1000dp-tall screen lets all 11 items be laid out as children at once; a shorter one
        // would lay out only the rows that fit.
        TopicListActivity a = Robolectric.buildActivity(TopicListActivity.class).setup().get();
        ShadowActivity s = shadowOf(a);
        RecyclerView rv = a.findViewById(R.id.rv_topics);
        assertEquals(11, rv.getChildCount());
        GridLayoutManager.SpanSizeLookup span = ((GridLayoutManager) rv.getLayoutManager()).getSpanSizeLookup();
        // Items 0, 9 and 10 take span 2, and the eight between them take span 1.
        assertArrayEquals(new int[]{2, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2}, IntStream.range(0, 11).map(span::getSpanSize).toArray());
        View delhi = rv.getChildAt(2);
        assertEquals("Delhi", ((TextView) delhi).getText().toString());
        delhi.performClick();
        // The chat is opened for a result, so its result code can close the list at the end.
        ShadowActivity.IntentForResult home = s.getNextStartedActivityForResult();
        assertEquals(new ComponentName(a, HomeActivity.class), home.intent.getComponent());
        assertEquals("Delhi", home.intent.getStringExtra("topic"));
        for (int i : new int[]{0, 9}) {
            rv.getChildAt(i).performClick();
            // Items 0 and 9 open the chat with no topic filter.
            assertFalse(s.getNextStartedActivityForResult().intent.hasExtra("topic"));
        }
        rv.getChildAt(10).performClick();
        // Item 10 shares the app instead of opening the chat.
        assertEquals(Intent.ACTION_SEND, s.getNextStartedActivityForResult().intent.getAction());
        AppConfig.count = 8;
        delhi.performClick();
        // At count 8 an unrated tap starts nothing until the rating dialog is answered.
        assertNull(s.getNextStartedActivityForResult());
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
        assertTrue(BillingHelper.getInstance(a).isRated());
        assertEquals("market://details?id=" + a.getPackageName(), s.getNextStartedActivityForResult().intent.getDataString());
        BillingHelper.getInstance(a).setRated(false);
        // Rated is cleared and missing targets now throw, so the second rating must survive a
        // failed store launch.
        shadowOf(app).checkActivities(true);
        delhi.performClick();
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
        // Once rated, Delhi opens the chat with its topic straight away.
        delhi.performClick();
        assertEquals("Delhi", s.getNextStartedActivityForResult().intent.getStringExtra("topic"));
        // Result code 21 from the chat finishes the list.
        s.receiveResult(home.intent, 21, null);
        assertTrue(a.isFinishing());
    }
}
