/*
 * Lets the user edit their chat profile (nickname, age, gender, wanted gender, wanted age range
 * and picture) and save it. onCreate reads a Gson-serialized User from the activity's private
 * preferences, or builds defaults if there is none. It then replaces nickname, age and gender with
 * the values in the "user_data" preferences and loads the picture from the profile server. The
 * dialog handlers change only the activity fields. Done copies the User, and SaveProfileTask
 * writes those fields into the copy, stores it, and uploads a newly cropped picture. The picture
 * flow runs through a permission check, a chooser or popup menu, the crop screen, and then
 * handleCropResult.
 */
package hd.infinityteam.girlsnumberforwhats.chatapp.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;

import dmax.dialog.SpotsDialog;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import hd.infinityteam.girlsnumberforwhats.AppFlags;
import hd.infinityteam.girlsnumberforwhats.R;
import hd.infinityteam.girlsnumberforwhats.ads.AdHelper;
import hd.infinityteam.girlsnumberforwhats.chatapp.AppClass;
import hd.infinityteam.girlsnumberforwhats.chatapp.base.UpdateChecker;
import hd.infinityteam.girlsnumberforwhats.chatapp.util.AgeDialog;
import hd.infinityteam.girlsnumberforwhats.chatapp.util.AgeRangeDialog;
import hd.infinityteam.girlsnumberforwhats.chatapp.util.GenderDialog;
import hd.infinityteam.girlsnumberforwhats.chatapp.util.GenderSearchDialog;
import hd.infinityteam.girlsnumberforwhats.chatapp.util.ImageIntentUtils;
import hd.infinityteam.girlsnumberforwhats.chatapp.util.ImageLoader;
import hd.infinityteam.girlsnumberforwhats.chatapp.util.NicknameDialog;
import hd.infinityteam.girlsnumberforwhats.chatapp.util.ProfileInfo;
import hd.infinityteam.girlsnumberforwhats.chatapp.util.SearchInfo;
import hd.infinityteam.girlsnumberforwhats.chatapp.util.User;
import hd.infinityteam.girlsnumberforwhats.chatapp.util.UserCopyHelper;
import hd.infinityteam.girlsnumberforwhats.chatapp.util.ValueListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class EditProfileActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks{

    private ImageView profileImage;
    private TextView nicknameText;
    private TextView ageText;
    private TextView ageRangeText;
    private TextView blockedText;
    private View blockedLayout;
    private ProgressBar progressBar;
    /**
     * Uri of the most recent cropped picture; only handleCropResult sets it.
     */
    private Uri selectedImageUri = null;
    /**
     * The stored or default User. The dialogs never change it; saveProfile copies it, and the copy
     * receives the edited fields.
     */
    private User profile = null;
    private FloatingActionButton fab;
    private ImageView genderIcon, searchMaleIcon, searchFemaleIcon;
    /**
     * Working values changed by the dialogs and written into the saved copy. Going by the icon
     * logic, genderSearch holds "H", "M" or anything else, which means both.
     */
    private String genderSearch, gender, nickname;
    /**
     * Held as long; age is cast to int when it is written to "user_data", which stores it with
     * putInt.
     */
    private long age, minAgeSearch, maxAgeSearch;
    /**
     * Static handle on the window's root view. onCreate sets it and passes it to UpdateChecker;
     * onDestroy clears it.
     */
    public static View rootView;

    /**
     * Holds the stored server image name, a cropped Uri string, or "" after Remove. If it is empty
     * or "clean", tapping the picture opens the chooser directly; any other value shows the
     * Remove/Change menu. At save time, "" clears the stored name.
     */
    private String newImagePath;

    SharedPreferences userPrefs;
    AlertDialog progressDialog;
    /**
     * Becomes true only after a crop succeeds. The save task uploads only when it is true.
     */
    Boolean imageChanged=false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppClass.init(getApplicationContext());

        setContentView(R.layout.activity_edit_profile);
        rootView = getWindow().getDecorView().getRootView();

        UpdateChecker.check(getApplicationContext(), rootView);

        // ActionBar Stuff
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_lay);
        setSupportActionBar(toolbar);



        // If reading or parsing the stored JSON throws, closeActivity leaves the screen without
        // showing the discard dialog.
        try {

            SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
            // A missing key gives "", which Gson parses to null. The null check below then builds
            // a default profile.
            profile = new Gson().fromJson(prefs.getString("User",""), User.class);

        } catch (Exception e) {
            closeActivity();
        }
        if (profile != null && profile.getSearchInfo() != null) {
            profile.getProfileInfo();
        }

        blockedLayout = findViewById(R.id.blockedLayout);
        fab =  (FloatingActionButton) findViewById(R.id.fab);
        blockedText = (TextView) findViewById(R.id.textViewBlocked);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        nicknameText = (TextView) findViewById(R.id.textViewApelido);
        ageText = (TextView) findViewById(R.id.textViewAge);
        ageRangeText = (TextView) findViewById(R.id.textViewAgeRange);
        genderIcon = (ImageView) findViewById(R.id.imageSexo);
        searchMaleIcon = (ImageView) findViewById(R.id.imageSearchMale);
        searchFemaleIcon = (ImageView) findViewById(R.id.imageSearchFemale);
        profileImage = (ImageView) findViewById(R.id.imageProfile);

        // Defaults used when nothing is stored. The second setAge call wins, so the age starts at
        // 20 and the wanted range at 20–80.
        if (profile == null) {
            profile = new User();

            ProfileInfo pInfo = new ProfileInfo();
            profile.setProfileInfo(pInfo);

            SearchInfo sInfo = new SearchInfo();
            profile.setSearchInfo(sInfo);


            profile.getProfileInfo().setAge(28);
            profile.getProfileInfo().setGender("H");
            profile.getProfileInfo().setNick("Nick");
            profile.getProfileInfo().setAge(20);

            profile.getSearchInfo().setGender("M");
            profile.getSearchInfo().setMinAge(20);
            profile.getSearchInfo().setMaxAge(80);
        }

        // The profile is non-null at this point, so its values seed the editable fields. Three of
        // them are overwritten from "user_data" a few lines below.
        if (profile != null) {
            age = profile.getProfileInfo().getAge();
            minAgeSearch = profile.getSearchInfo().getMinAge();
            maxAgeSearch = profile.getSearchInfo().getMaxAge();
            nickname = profile.getProfileInfo().getNick();
            gender = profile.getProfileInfo().getGender();
            genderSearch = profile.getSearchInfo().getGender();
        }

        /* See if we need to confirm the profile */
        ((LinearLayout) findViewById(R.id.needEval)).setVisibility(profile.getProfileInfo().needsEvaluation() ? View.VISIBLE : View.GONE);

        /* Override with the locally stored user data */
        userPrefs = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // Defaults if the keys are missing: "Stranger", 18 and "Male". These are the same keys
        // that SaveProfileTask writes.
        nickname = userPrefs.getString("name", "Stranger");
        age = userPrefs.getInt("age", 18);
        gender = userPrefs.getString("gender", "Male");

        // Case-insensitive match. Any value other than "Male" shows the female icon, including the
        // "H" used by the default profile.
        if(gender.equalsIgnoreCase("Male"))
        {
            genderIcon.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.male));
        }
        else
        {
            genderIcon.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.female));
        }

        // An empty name shows the bundled avatar. Otherwise the picture URL is profile_server_url
        // + "/" + name; for example, a stored name "p.jpg" becomes "<url>/p.jpg".
        String userImage = userPrefs.getString("image","");

        if (userImage.equals("")) {
            ImageLoader.getInstance().getLoader().load(R.drawable.default_avatar).fit().into(profileImage);

        } else {
            newImagePath = userImage; // a stored picture offers Remove and Change
            Picasso.with(getApplicationContext())
                    .load(getString(R.string.profile_server_url) + "/" + userImage)
                    .into(profileImage);
        }

        nicknameText.setText(nickname);
        ageText.setText(String.valueOf(age));
        // For example, 20 and 80 show as "20 - 80".
        ageRangeText.setText(String.valueOf(minAgeSearch) + " - " + String.valueOf(maxAgeSearch));

        // A blocked search profile hides the picture button.
        if (profile.getSearchInfo().isBlocked()) {
            fab.setVisibility(View.INVISIBLE);
        }

        // "H" shows only the male icon, "M" only the female icon, and any other value shows both.
        if(genderSearch.equalsIgnoreCase("H"))
        {
            searchMaleIcon.setVisibility(View.VISIBLE);
            searchFemaleIcon.setVisibility(View.GONE);
        }
        else if(genderSearch.equalsIgnoreCase("M"))
        {
            searchMaleIcon.setVisibility(View.GONE);
            searchFemaleIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            searchMaleIcon.setVisibility(View.VISIBLE);
            searchFemaleIcon.setVisibility(View.VISIBLE);
        }

        try {
            // Shows the block end time, formatted in the device's default date-time style, and
            // disables the button. Any exception here is only logged, so the screen still opens.
            if (profile.getSearchInfo().isBlocked() && profile.getSearchInfo().getBlockedUntil() != null) {
                Date d = profile.getSearchInfo().getBlockedUntil();
                blockedText.setText(getResources().getString(R.string.blocked_until,
                        DateFormat.getDateTimeInstance().format(d)));
                blockedLayout.setVisibility(View.VISIBLE);
                fab.setEnabled(false);
            }
        } catch (Exception e) {
            Log.e("EdirProfile", e.getMessage(), e);
        }

    }

    /**
     * Popup anchored on the picture button. It appears only when a picture is already set (see
     * permChangeImageProfile).
     */
    private void showImageMenu()
    {
        PopupMenu popup = new PopupMenu(this, fab);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.edit_image_profile, popup.getMenu());

        // register menu item click listener using anonymous inner class
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Remove shows the default avatar and sets newImagePath to "". The save task then
                // stores an empty image name whatever imageChanged holds.
                if (item.getItemId() == R.id.action_clean) {
                    ImageLoader.getInstance().getLoader().load(R.drawable.default_avatar).fit().into(profileImage);
                    newImagePath = "";
                }
                else if(item.getItemId() == R.id.action_change)
                {
                    Intent intent = ImageIntentUtils.getPickImageChooserIntent(AppClass.getInstance().getResources().
                            getString(R.string.image_profile));

                    if (intent != null) {
                       startActivityForResult(intent, 300);
                    }
                }

                return true;
            }
        });

        popup.show(); // run the PopupMenu
    }

    /**
     * Works on a copy so the background task can fill it in without touching the loaded profile.
     */
    public void saveProfile() {

        saveUserAsync(UserCopyHelper.copy(profile));
    }

    private void saveUserAsync(User user) {
        Log.d("Edit Profile", "saveChanges");

        // Runs on the shared thread pool instead of AsyncTask's default serial executor.
        new SaveProfileTask().executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, user);
    }

    /**
     * Yes closes the screen and drops every edit, since nothing is stored until Done. No just
     * dismisses the dialog.
     */
    private void confirmDiscard() {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle(getResources().getText(R.string.discard_changes_dialog_title))
                .setMessage(getResources().getText(R.string.discard_changes_dialog_content))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeActivity();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }


    /**
     * Calls super.onBackPressed directly, because the override below would show the discard dialog
     * again.
     */
    public void closeActivity() {
        super.onBackPressed();
    }

    /**
     * Both the Back key and the toolbar's home arrow end up here.
     */
    @Override
    public void onBackPressed() {
        confirmDiscard();
    }

    @SuppressLint("NewApi")
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handle result of CropImageActivity
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                result.getUri();
                handleCropResult(data);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        } else if (resultCode == RESULT_OK && requestCode == 300) {
            try {
                if (data != null && data.getData() != null ) {
                    cropImage(data.getData());
                    return;
                }
            } catch (Exception e) {
                Log.e("EditProfile", e.getMessage(), e);
                FirebaseCrash.report(e);
                return;
            }
            cropImage(ImageIntentUtils.getCaptureImageUri());
        }
    }

    /**
     * Deletes any leftover cropped_profile.png in the external cache, then starts the crop screen.
     * Its result comes back with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void cropImage(Uri imageUri) {
        try {
            File file = new File(getExternalCacheDir(), "cropped_profile.png" );
            if(file.exists()) {
                file.delete();
            }

            // start the cropping activity for the chosen image
            CropImage.activity(imageUri)
                    .start(this);
        }  catch (Exception e) {
            Log.e("EditProfile", e.getMessage(), e);
            FirebaseCrash.report(e);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_profile, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Done shows an ad when the adsEnabled flag is the string "true", then saves. The screen
        // closes later, in the task's post-execute step, and only if the save succeeded.
        if (id == R.id.action_done) {
            if(AppFlags.adsEnabled.equals("true"))
            {
                AdHelper.show(getApplicationContext());
            }
            saveProfile();
        } else if (android.R.id.home == id) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_info) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * EasyPermissions calls this method again after all three permissions are granted for request
     * 101.
     */
    @AfterPermissionGranted(101)
    private void permChangeImageProfile() {

        String[] perms = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };

        // If any permission is missing, it is requested with a rationale and this call ends. The
        // annotation brings control back here once everything is granted.
        if (!EasyPermissions.hasPermissions(this, perms)) {

            EasyPermissions.requestPermissions(this, getString(R.string.permission_read_write_storage), 101, perms);

        } else {

            // With no current picture, the chooser opens immediately; otherwise the Remove/Change
            // menu is shown.
            if (ImageIntentUtils.isEmpty(newImagePath) || "clean".equals(newImagePath) ) {
                Intent intent = ImageIntentUtils.getPickImageChooserIntent(AppClass.getInstance().getResources().getString(R.string.image_profile));

                if (intent != null) {
                    startActivityForResult(intent, 300);
                }
            } else {

                showImageMenu();
            }
        }
    }

    /**
     * Public with a single View parameter, which is the signature Android needs for an XML onClick
     * handler.
     */
    public void openChangeImageProfile(View body) {
        permChangeImageProfile();
    }


    /**
     * Each dialog is seeded with the current value. Its callback updates only the field and the
     * label; nothing is stored until Done.
     */
    public void openDialogNick(View v) {
        if (nickname != null) {
            new NicknameDialog(this, new Object[] { nickname }, new ValueListener() {
                @Override
                public void onValuesSelected(Object[] values) {
                   nickname = (String) values[0];
                    nicknameText.setText(nickname);
                }
            }).show();
        }
    }

    /**
     * The callback casts the result to Integer and widens it into the long field.
     */
    public void openDialogMyAge(View v) {
        new AgeDialog(this, new Object[] {age }, new ValueListener() {
            @Override
            public void onValuesSelected(Object[] values) {
                age = (Integer) values[0];
                ageText.setText(String.valueOf(age));
            }
        }).show();
    }

    /**
     * The callback picks the icon with the same "Male" rule that onCreate uses.
     */
    public void openDialogGender(View v) {
        if (gender != null) {
            new GenderDialog(this, new Object[] {gender}, new ValueListener() {
                @Override
                public void onValuesSelected(Object[] values) {
                    gender = (String) values[0];
                    if(gender.equalsIgnoreCase("Male"))
                    {
                        genderIcon.setImageDrawable(ContextCompat.getDrawable(EditProfileActivity.this,R.drawable.male));
                    }
                    else
                    {
                        genderIcon.setImageDrawable(ContextCompat.getDrawable(EditProfileActivity.this,R.drawable.female));
                    }
                }
            }).show();
        }
    }

    /**
     * The range is put in order so min ≤ max. For example, if the dialog returns 50 and 30, min
     * becomes 30, max becomes 50, and the label reads "30 - 50".
     */
    public void openDialogAgeSearch(View v) {
        new AgeRangeDialog(this, new Object[] {minAgeSearch, maxAgeSearch}, new ValueListener() {
            @Override
            public void onValuesSelected(Object[] values) {
                minAgeSearch = (Integer) values[0];
                maxAgeSearch = (Integer) values[1];

                if ((Integer) values[0] <= (Integer) values[1]) {
                    minAgeSearch = (Integer) values[0];
                    maxAgeSearch = (Integer) values[1];
                } else {
                    minAgeSearch = (Integer) values[1];
                    maxAgeSearch = (Integer) values[0];
                }

                ageRangeText.setText(String.valueOf(minAgeSearch) + " - " + String.valueOf(maxAgeSearch));
            }
        }).show();
    }

    /**
     * The dialog returns two flags. If the first is true the value is "H"; otherwise, if the
     * second is true it is "M"; if neither is, it is "O". For example, {false, true} gives "M",
     * which shows only the female icon.
     */
    public void openDialogGenderSearch(View v) {
        if (genderSearch != null) {
            new GenderSearchDialog(this, new Object[] {genderSearch}, new ValueListener() {
                @Override
                public void onValuesSelected(Object[] values) {


                    if ((Boolean) values[0]) {
                        genderSearch = "H";
                    } else if ((Boolean) values[1]) {
                        genderSearch = "M";
                    } else {
                        genderSearch = "O";
                    }

                    if(genderSearch.equalsIgnoreCase("H"))
                    {
                        searchMaleIcon.setVisibility(View.VISIBLE);
                        searchFemaleIcon.setVisibility(View.GONE);
                    }
                    else if(genderSearch.equalsIgnoreCase("M"))
                    {
                        searchMaleIcon.setVisibility(View.GONE);
                        searchFemaleIcon.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        searchMaleIcon.setVisibility(View.VISIBLE);
                        searchFemaleIcon.setVisibility(View.VISIBLE);
                    }
                }
            }).show();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so it does not keep the destroyed window's views reachable.
        rootView = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Shows the cropped image, marks the picture as changed, and stores the Uri string so the next
     * tap opens the menu. If anything throws, the error is logged and none of these are set.
     */
    private void handleCropResult(Intent data) {
        try {
            selectedImageUri = CropImage.getActivityResult(data).getUri();
            ImageLoader.getInstance().getLoader().load(selectedImageUri).fit().into(profileImage);
            imageChanged=true;
            newImagePath = selectedImageUri.toString();
        } catch (Exception e) {
            Log.e("EditProfile", e.getMessage(), e);
        }
    }

    /**
     * onPreExecute shows a spinner dialog on the UI thread. doInBackground stores the data and may
     * upload. onPostExecute hands the result to finishSave.
     */
    class SaveProfileTask extends AsyncTask<User, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new SpotsDialog(EditProfileActivity.this);
            progressDialog.show();
        }

        protected Boolean doInBackground(User... values) {
            // The copy made in saveProfile. It is filled with the activity's edited fields before
            // it is serialized.
            User profile = values[0];

            Boolean rc = true;

            profile.getProfileInfo().setNick(nickname);
            profile.getProfileInfo().setAge(age);
            profile.getProfileInfo().setGender(gender);

            profile.getSearchInfo().setGender(genderSearch);
            profile.getSearchInfo().setMinAge(minAgeSearch);
            profile.getSearchInfo().setMaxAge(maxAgeSearch);
            // commit writes synchronously, under the same "User" key that onCreate reads.
            getPreferences(Context.MODE_PRIVATE).edit().putString("User", new Gson().toJson(profile)).commit();

            // "user_data" is the store whose name, age and gender override the profile in
            // onCreate.
            Editor mpEditor = userPrefs.edit();
            mpEditor.putString("name", nickname);

            // keep or upload the picture unless the user removed it (the fitted avatar never equals the resource)
            if(!"".equals(newImagePath)) {


                // upload image to server and store the returned image name in shared preferences
                try {
                    // Uploads only when a crop changed the picture; otherwise the stored image
                    // name is left as it is. If the upload throws IOException, the task returns
                    // false and "image" is not updated, but name, age and gender are still
                    // applied.
                    if(imageChanged) {
                        mpEditor.putString("image",uploadImage());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    rc = false;
                }

            } else {
                // An empty name makes the next onCreate show the bundled avatar.
                mpEditor.putString("image","");
            }
            // Cast to int to match the getInt read in onCreate.
            mpEditor.putInt("age", (int) age);

            mpEditor.putString("gender",gender);

            // apply writes in the background, unlike the commit used for "User".
            mpEditor.apply();

            return rc;
        }

        protected void finishSave(Boolean result) {

            // Dismisses the spinner before deciding whether to close the screen or keep it open.
            progressDialog.dismiss();

            // a failed upload keeps the screen open, so that Done can try again
            if (result) {
                finish();
            } else {
                Toast.makeText(EditProfileActivity.this, "Picture upload failed, please try again!", Toast.LENGTH_LONG).show();
            }
        }


        protected void onPostExecute(Boolean result) {
            finishSave(result);
        }
    }

    /**
     * Saves the bitmap currently shown in the picture view as a full-quality JPEG. It then posts
     * that file as multipart form data, with fields messageid=2 and post_image, to
     * profile_server_url using 60-second connect and read timeouts. The response body becomes the
     * image name that is saved and later appended to the server URL.
     */
    public String uploadImage() throws IOException {

        // Takes the pixels from the view rather than the cropped file, so the result is whatever
        // the view is displaying.
        Bitmap bmp = ((BitmapDrawable)profileImage.getDrawable()).getBitmap();

        File myDir = Environment.getExternalStorageDirectory();

        File file = new File(myDir.getAbsolutePath());
        file.mkdirs();
        // The pattern has no format specifiers, so the name is "1.jpg" every time and each save
        // overwrites the same file in the external storage root.
        String fname = String.format("1.jpg", System.currentTimeMillis());
        File f = new File(file, fname);

        FileOutputStream out = new FileOutputStream(f);
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);

        out.flush();
        out.close();

        // If the file is missing, the method returns "" and the save stores an empty name.
        if (f.exists()) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60L, TimeUnit.SECONDS)
                    .readTimeout(60L, TimeUnit.SECONDS)
                    .build();

            MultipartBody requestBody = new MultipartBody.Builder()
                    .setType(MediaType.parse("multipart/form-data"))
                    .addFormDataPart("messageid", String.valueOf(2))
                    .addFormDataPart("post_image", "xyz.png",
                            RequestBody.create(MediaType.parse("image/jpeg"), f))
                    .build();

            Request request = new Request.Builder()
                    .url(getString(R.string.profile_server_url))
                    .post(requestBody)
                    .build();

            // A blocking call, which is why uploadImage runs inside doInBackground.
            Response response = client.newCall(request).execute();
            System.out.println("response is" + response.code());
            // A non-2xx status closes the response and throws IOException, which SaveProfileTask
            // turns into a failed save.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("Unexpected code " + response);
            } else {
                Headers headers = response.headers();
                for (int i = 0; i < headers.size(); i++) {
                    System.out.println(headers.name(i) + ": " + headers.value(i));
                }
                // The whole body text is returned as the server-side image name.
                return(response.body().string());
            }
        }

        else
            return ("");
    }
}
