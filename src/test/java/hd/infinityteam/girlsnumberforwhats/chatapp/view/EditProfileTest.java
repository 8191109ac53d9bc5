/*
 * Robolectric tests of EditProfileActivity. They check that the stored profile shows on open and
 * that the dialogs edit name, age, gender, age range and searched genders. They also cover
 * picking, cropping, uploading and removing the picture, saving on done and discarding on back.
 * Values live in the user_data preferences and pictures on the stub profile server, which is
 * started and stopped around each test. The helpers wrap the common steps: opening a row's dialog,
 * setting pickers or list items, confirming, and driving the chooser and crop.
 */
package hd.infinityteam.girlsnumberforwhats.chatapp.view;

import android.app.*;
import android.content.*;
import android.graphics.drawable.*;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.*;

import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import hd.infinityteam.girlsnumberforwhats.Harness;
import hd.infinityteam.girlsnumberforwhats.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.ProfileServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import javax.imageio.ImageIO;


import static android.Manifest.permission.*;
import static android.content.DialogInterface.*;
import static android.os.Looper.getMainLooper;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    /**
     * These are the permissions the fab requests before any picture is picked, in the order it
     * asks for them.
     */
    String[] PERMS = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA};
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences user = app.getSharedPreferences("user_data", 0);
    EditProfileActivity a;

    @Before
    public void up() throws Exception {
        Harness.startServers();
        // The cache is cleared before the activity opens, so FileProvider resolves this test's
        // directories.
        Harness.clearFileProviderCache();
    }

    @After
    public void down() {
        Harness.stopServers();
    }

    void open() {
        a = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
    }

    <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    int icon() {
        // Gives the resource id the gender icon's drawable was made from, such as
        // R.drawable.female.
        return shadowOf(((ImageView) v(R.id.imageSexo)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The tests expect Bitmap for a picture loaded from the server, a description with width and
     * height for a cropped one, and one naming default_avatar after removal; the result is an
     * empty string when no bitmap is shown.
     */
    String picture() {
        Drawable d = ((ImageView) v(R.id.imageProfile)).getDrawable();
        return d instanceof BitmapDrawable ? shadowOf(((BitmapDrawable) d).getBitmap()).getDescription() : "";
    }

    void searches(int male, int female) {
        assertEquals(male, v(R.id.imageSearchMale).getVisibility());
        assertEquals(female, v(R.id.imageSearchFemale).getVisibility());
    }

    /**
     * The click goes to the view's parent, the whole row, which opens that row's dialog.
     */
    AlertDialog row(int id) {
        ((View) v(id).getParent()).performClick();
        return latest();
    }

    AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    void ok(AlertDialog d) {
        d.getButton(BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button posted, so the screen shows the new value
        // before the caller checks it.
        shadowOf(getMainLooper()).idle();
    }

    void pickers(AlertDialog d, int... values) {
        // The first value goes to valuePicker1 and the second to valuePicker2; for the age range
        // these are 40, then 25.
        for (int i = 0; i < values.length; i++)
            ((NumberPicker) d.findViewById(i == 0 ? R.id.valuePicker1 : R.id.valuePicker2)).setValue(values[i]);
        ok(d);
    }

    void choose(int rowId, int item) {
        AlertDialog d = row(rowId);
        d.getListView().setItemChecked(item, true);
        ok(d);
    }

    void change() {
        AlertDialog d = row(R.id.textViewApelido);
        EditText e = d.findViewById(R.id.valueEdit);
        // A new profile starts with the name Stranger.
        assertEquals("Stranger", e.getText().toString());
        e.setText("Bob");
        ok(d);
        assertEquals("Bob", text(R.id.textViewApelido));
        pickers(row(R.id.textViewAge), 33);
        assertEquals("33", text(R.id.textViewAge));
        // Gender starts as male, and list item 1 switches it to female.
        assertEquals(R.drawable.male, icon());
        choose(R.id.imageSexo, 1);
        assertEquals(R.drawable.female, icon());
        // Setting 40 first and 25 second still shows 25 - 40, so the range is put in order.
        pickers(row(R.id.textViewAgeRange), 40, 25);
        assertEquals("25 - 40", text(R.id.textViewAgeRange));
        // Searched gender item 0 shows only the male icon and item 2 shows both; item 1, in
        // dialogsChangeFields, shows only the female icon.
        choose(R.id.imageSearchMale, 0);
        searches(VISIBLE, GONE);
        choose(R.id.imageSearchMale, 2);
        searches(VISIBLE, VISIBLE);
    }

    void menu(int item) {
        // In the popup, position 0 is Remove and position 1 is Change.
        v(R.id.fab).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, item, item);
    }

    void pick() throws Exception {
        IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        // 300 is the request code of the picture chooser.
        assertEquals(300, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        File f = new File(a.getCacheDir(), "p.png");
        // A 60 by 40 PNG written to the cache dir is returned as the chosen file Uri.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", f);
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        // A crop activity is created from the intent the app sent with request code 203, and its
        // result code and intent are fed back to the app.
        Activity c = Robolectric.buildActivity(CropImageActivity.class, crop.intent).create().get();
        shadowOf(a).receiveResult(crop.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        // A shown bitmap of 40 by 40, rather than 60 by 40, proves the cropped result reached the
        // profile image.
        Harness.waitUntil(() -> picture().contains("width 40 and height 40"));
    }

    void done() throws Exception {
        shadowOf(a).clickMenuItem(R.id.action_done);
        // The activity finishes only once saving has succeeded.
        Harness.waitUntil(a::isFinishing);
    }

    void removeSavesNone() throws Exception {
        menu(0);
        Harness.waitUntil(() -> picture().contains("default_avatar"));
        done();
        // Removing the picture saves an empty string as the image name rather than leaving the key
        // out.
        assertEquals("", user.getString("image", null));
    }

    // The stored values and server picture show, with the first-open search settings.
    @Test
    public void opensWithStoredValues() throws Exception {
        // The picture is put on the stub server as me.png, the name stored in prefs, so the
        // activity loads it from the server.
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", Harness.pictures.file("me.png"));
        user.edit().putString("name", "Ann").putInt("age", 31).putString("gender", "Female").putString("image", "me.png").commit();
        open();
        assertEquals("Ann", text(R.id.textViewApelido));
        assertEquals("31", text(R.id.textViewAge));
        assertEquals(R.drawable.female, icon());
        // With no saved search settings, the first open shows ages 20 - 80 and only the female
        // search icon.
        assertEquals("20 - 80", text(R.id.textViewAgeRange));
        searches(GONE, VISIBLE);
        Harness.waitUntil(() -> picture().equals("Bitmap"));
    }

    // Each dialog changes its field; a reversed age range is ordered.
    @Test
    public void dialogsChangeFields() throws Exception {
        open();
        change();
        choose(R.id.imageSearchMale, 1);
        searches(GONE, VISIBLE);
    }

    // The fab asks for permissions, picks and crops a picture, then offers Change and Remove.
    @Test
    public void picksChangesAndRemovesPicture() throws Exception {
        open();
        v(R.id.fab).performClick();
        // 101 is the request code for the three picture permissions; new int[3] below answers all
        // of them with 0, granted.
        assertEquals(101, shadowOf(a).getLastRequestedPermission().requestCode);
        assertArrayEquals(PERMS, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(PERMS);
        a.onRequestPermissionsResult(101, PERMS, new int[3]);
        pick();
        menu(1);
        // Change starts the chooser again with the same request code.
        assertEquals(300, shadowOf(a).getNextStartedActivityForResult().requestCode);
        removeSavesNone();
    }

    // A stored picture can be removed too.
    @Test
    public void storedPictureIsRemoved() throws Exception {
        user.edit().putString("image", "me.png").commit();
        shadowOf(app).grantPermissions(PERMS);
        open();
        removeSavesNone();
    }

    // Done saves every field and uploads the picture (a failed upload stays to try again); reopening shows them all.
    @Test
    public void doneSavesAndReopenShowsAll() throws Exception {
        shadowOf(app).grantPermissions(PERMS);
        open();
        change();
        v(R.id.fab).performClick();
        pick();
        // With the picture server down, done keeps the activity open and shows the retry toast.
        // Restarting the server on the same port and directory lets the second done succeed.
        Harness.pictures.stop();
        shadowOf(a).clickMenuItem(R.id.action_done);
        Harness.waitUntil(() -> "Picture upload failed, please try again!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        Harness.pictures = ProfileServer.start(8080, Harness.pictures.dir);
        done();
        assertEquals("Bob", user.getString("name", null));
        assertEquals(33, user.getInt("age", 0));
        assertEquals("Female", user.getString("gender", null));
        // The saved image name refers to a file the server now holds.
        assertTrue(Harness.pictures.file(user.getString("image", "")).isFile());
        open();
        assertEquals("Bob", text(R.id.textViewApelido));
        assertEquals("33", text(R.id.textViewAge));
        assertEquals(R.drawable.female, icon());
        assertEquals("25 - 40", text(R.id.textViewAgeRange));
        searches(VISIBLE, VISIBLE);
        Harness.waitUntil(() -> picture().equals("Bitmap"));
    }

    // Back asks; No stays, Yes closes without saving.
    @Test
    public void backDiscardsAfterAsking() throws Exception {
        open();
        a.onBackPressed();
        // The negative button of the back prompt keeps the screen open.
        latest().getButton(BUTTON_NEGATIVE).performClick();
        assertFalse(a.isFinishing());
        change();
        a.onBackPressed();
        ok(latest());
        assertTrue(a.isFinishing());
        // Confirming back discards the edits, so no name was written.
        assertFalse(user.contains("name"));
    }

    // A profile blocked until a future date shows the date and disables the fab.
    @Test
    public void blockedProfileShowsDateAndDisablesFab() throws Exception {
        // A fixed instant far in the future keeps the block active during the test.
        Date until = new Date(4102444800000L);
        // The block comes from a Gson-serialized User in the activity's own preferences; gender H
        // shows only the male search icon, and ages 30 and 50 set the range.
        app.getSharedPreferences("chatapp.view.EditProfileActivity", 0).edit().putString("User", "{\"profileInfo\":{},\"searchInfo\":{\"gender\":\"H\",\"minAge\":30,\"maxAge\":50,\"blockedUntil\":" + new Gson().toJson(until) + "}}").commit();
        open();
        // The date shows in the default date-time format of the test's locale.
        assertEquals("Blocked until " + DateFormat.getDateTimeInstance().format(until), text(R.id.textViewBlocked));
        assertFalse(v(R.id.fab).isEnabled());
        assertEquals("30 - 50", text(R.id.textViewAgeRange));
        searches(VISIBLE, GONE);
    }
}
