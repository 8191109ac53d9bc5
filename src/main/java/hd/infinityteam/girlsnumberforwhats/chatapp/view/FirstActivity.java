/*
 * Collects a nickname, an optional age, a gender choice and an optional cropped avatar, saves them
 * in the "user_data" preferences, then opens InitActivity. Tapping the avatar checks storage and
 * camera permissions, then either opens an image chooser (request 300) or a popup menu to clear or
 * replace the current picture. A chosen image goes through the crop screen, and the crop's URI is
 * kept in imageUri and imagePath. The start button is gated by AppConfig.count and the rated flag
 * from BillingHelper, and shows a rate dialog when both checks fail. Otherwise UploadProfileTask
 * uploads the avatar in the background if one is set, then stores the profile on the main thread
 * with the server's reply as the image value.
 */
package hd.infinityteam.girlsnumberforwhats.chatapp.view;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.firebase.crash.FirebaseCrash;
import com.theartofdev.edmodo.cropper.CropImage;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import hd.infinityteam.girlsnumberforwhats.R;
import hd.infinityteam.girlsnumberforwhats.chatapp.AppClass;
import hd.infinityteam.girlsnumberforwhats.chatapp.callback.DialogCallback;
import hd.infinityteam.girlsnumberforwhats.chatapp.base.AppConfig;
import hd.infinityteam.girlsnumberforwhats.chatapp.helper.BillingHelper;
import hd.infinityteam.girlsnumberforwhats.chatapp.helper.RateDialogHelper;
import hd.infinityteam.girlsnumberforwhats.chatapp.util.ImageIntentUtils;
import hd.infinityteam.girlsnumberforwhats.chatapp.util.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class FirstActivity extends AppCompatActivity {
    /**
     * URI of the cropped avatar; null while the default avatar is shown, which makes
     * UploadProfileTask skip the upload.
     */
    private Uri imageUri = null;
    SharedPreferences prefs;
    Button startButton;

    EditText nameInput,ageInput;
    SharedPreferences.Editor prefsEditor;
    ImageView avatarView;
    /**
     * String form of imageUri; while it is empty or "clean", tapping the avatar opens the chooser
     * directly instead of the clear/change menu.
     */
    private String imagePath = "";
    private RadioGroup genderGroup;
    /**
     * The checked radio button, replaced by the group listener on each change and read for its
     * label when the profile is saved.
     */
    RadioButton genderButton;
    int age = 0;
    protected BillingHelper billingHelper;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_first);
        // Set before any ImageIntentUtils call, because the chooser title is read through
        // AppClass.getContext().
        AppClass.setContext(getApplicationContext());
        this.billingHelper = BillingHelper.getInstance(this);

        this.nameInput = (EditText) findViewById(R.id.ed_name);
        this.ageInput = (EditText) findViewById(R.id.ed_age);
        this.genderGroup = (RadioGroup) findViewById(R.id.radioGroup);
        this.avatarView = (ImageView) findViewById(R.id.imgbtn);
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                genderButton = (RadioButton) group.findViewById(checkedId);
            }
        });
        // Setting the listener does not fire it, so this falls back to radioButton1 as the gender
        // used if the user never touches the group.
        if(genderButton == null){
            genderButton = (RadioButton) genderGroup.findViewById(R.id.radioButton1);
        }
        this.startButton = (Button) findViewById(R.id.btn_start);
        this.prefs = getSharedPreferences("user_data", MODE_PRIVATE);
        this.startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // A user passes when AppConfig.count is at most 20 or the rated flag is set; for
                // example, count 21 with no rating shows the rate dialog instead of saving.
                if (AppConfig.count <= 20) {
                    if (TextUtils.isEmpty(FirstActivity.this.nameInput.getText())) {
                        Toast.makeText(FirstActivity.this, "Please enter Nick Name!", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        new UploadProfileTask(new File(FirstActivity.this.imagePath), 1, 1, false).execute();
                        return;
                    }
                } else if (FirstActivity.this.billingHelper.isRated()) {
                    if (TextUtils.isEmpty(FirstActivity.this.nameInput.getText())) {
                        Toast.makeText(FirstActivity.this, "Please enter Nick Name!", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        new UploadProfileTask(new File(FirstActivity.this.imagePath), 1, 1, false).execute();
                        return;
                    }
                } else {
                    // The positive button marks the user as rated before opening the store page,
                    // so the next tap passes the gate even if no app handles the market link (that
                    // error is only logged). The negative button leaves the flag unset, so the
                    // dialog returns on the next tap.
                    Dialog dialog = RateDialogHelper.create(FirstActivity.this, new DialogCallback() {
                        @Override
                        public void onPositive(Dialog dialog) {
                            FirstActivity.this.billingHelper.setRated(true);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=" + FirstActivity.this.getPackageName()));
                            try {
                                FirstActivity.this.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Log.e("EditProfile", e.getMessage(), e);
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegative(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });


        this.avatarView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FirstActivity.this.permChangeImageProfile();
            }
        });
        ImageLoader.getInstance().getLoader().load(R.drawable.default_avatar).fit().into(this.avatarView);
    }

    /**
     * EasyPermissions calls this method again once all permissions of request 101 are granted, so
     * the tap that triggered the prompt carries on without a second tap.
     */
    @AfterPermissionGranted(101)
    private void permChangeImageProfile() {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_read_write_storage), 101, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        } else if (ImageIntentUtils.isEmpty(this.imagePath) || "clean".equals(this.imagePath)) {
            Intent intent = ImageIntentUtils.getPickImageChooserIntent(AppClass.getContext().getResources().getString(R.string.image_profile));
            if (intent != null) {
                // Request code 300 is matched in onActivityResult to send the picked image to
                // cropping.
                startActivityForResult(intent, 300);
            }
        } else {
            showImageMenu();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result to EasyPermissions is what lets the @AfterPermissionGranted(101)
        // method run again.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void showImageMenu() {
        PopupMenu popupMenu = new PopupMenu(this, this.avatarView);
        popupMenu.getMenuInflater().inflate(R.menu.edit_image_profile, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Clearing resets both imageUri and imagePath, so the next start skips the upload
                // and the next avatar tap opens the chooser again.
                if (menuItem.getItemId() == R.id.action_clean) {
                    FirstActivity.this.imageUri = null;
                    FirstActivity.this.imagePath = "";
                    ImageLoader.getInstance().getLoader().load(R.drawable.default_avatar).fit().into(FirstActivity.this.avatarView);
                } else if (menuItem.getItemId() == R.id.action_change) {
                    Intent intent = ImageIntentUtils.getPickImageChooserIntent(AppClass.getContext().getResources().getString(R.string.image_profile));
                    if (intent != null) {
                        FirstActivity.this.startActivityForResult(intent, 300);
                    }
                }
                return true;
            }
        });
        popupMenu.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // the crop screen's result, or the image picker's (300)
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(intent);
            if (resultCode == RESULT_OK) {
                result.getUri();
                onCropResult(intent);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        } else if (resultCode == RESULT_OK && requestCode == 300) {
            try {
                if (intent != null) {
                    if (intent.getData() != null) {
                        // A gallery pick carries a data URI; returning here keeps the camera
                        // fallback below from starting a second crop.
                        startCrop(intent.getData());
                        return;
                    }
                }
            } catch (Exception e) {
                Log.e("EditProfile", e.getMessage(), e);
                FirebaseCrash.report(e);
                // On an exception the method returns, so no crop is started from the camera URI.
                return;
            }
            // no data returned: the picture was taken with the camera
            startCrop(ImageIntentUtils.getCaptureImageUri());
        }
    }

    private void onCropResult(Intent intent) {
        try {
            // The crop result is read again from the intent; once imagePath is non-empty, the next
            // avatar tap shows the clear/change menu. Any exception is logged and leaves the
            // avatar as it was.
            this.imageUri = CropImage.getActivityResult(intent).getUri();
            ImageLoader.getInstance().getLoader().load(this.imageUri).fit().into(this.avatarView);
            this.imagePath = this.imageUri.toString();
        } catch (Exception e) {
            Log.e("EditProfile", e.getMessage(), e);
        }
    }

    private void startCrop(Uri uri) {
        try {
            // Deletes a previous cropped_profile.png in the external cache before cropping; the
            // crop screen reports back under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            File file = new File(getExternalCacheDir(), "cropped_profile.png");
            if (file.exists()) {
                file.delete();
            }
            CropImage.activity(uri).start(this);
        } catch (Exception e) {
            Log.e("EditProfile", e.getMessage(), e);
            FirebaseCrash.report(e);
        }
    }

    /**
     * Writes the bitmap shown in avatarView as a quality-100 JPEG at the external storage root,
     * then posts it with messageid=1 as multipart form data to profile_server_url. It blocks on
     * the network call, so it is only called from doInBackground. It returns the response body,
     * throws IOException on a non-2xx status, and returns "" if the file is missing after writing.
     */
    public String uploadImage() throws IOException {

        Bitmap bm = ((BitmapDrawable) this.avatarView.getDrawable()).getBitmap();


        File sd = Environment.getExternalStorageDirectory();

        File dest = new File(sd.getAbsolutePath());

        dest.mkdirs();
        // String.format returns "1.jpg" unchanged because there is no format specifier, so each
        // upload overwrites the same file.
        String filename = String.format("1.jpg", System.currentTimeMillis());
        File check = new File(dest, filename);

        FileOutputStream out = new FileOutputStream(check);
        bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.flush();
        out.close();
        if (check.exists()) {
            // Connecting and reading each time out after 60 seconds; a timeout surfaces as an
            // IOException, which the task turns into a null result.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();
            RequestBody body = new MultipartBody.Builder()
                    .setType(MediaType.parse("multipart/form-data"))
                    .addFormDataPart("messageid", String.valueOf(1))
                    .addFormDataPart("post_image", "xyz.png",
                            RequestBody.create(MediaType.parse("image/jpeg"), check))
                    .build();

            Request request = new Request.Builder()
                    .url(getString(R.string.profile_server_url))
                    .post(body)
                    .build();


             Response response = client.newCall(request).execute();

            System.out.println("response is"+response.code());
            // isSuccessful covers status codes 200 to 299; the response is closed before throwing
            // because its body is never read.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("Unexpected code " + response);
            }

            Headers headers = response.headers();
            for (int i = 0; i < headers.size(); i++) {
                System.out.println(headers.name(i) + ": " + headers.value(i));

            }


            // This body text becomes the "image" value stored in preferences by onPostExecute.
            return response.body().string();
        } else {
            return "";
        }
    }

    /**
     * The result works as a contract: "" means no avatar was chosen, null means the upload failed,
     * and any other string is the server's reply. Only imageUri is consulted when deciding whether
     * to upload.
     */
    private class UploadProfileTask extends AsyncTask<Uri, Void, String> {
        File file;
        long id = 0;
        int type;

        @Override
        protected String doInBackground(Uri... uris) {
            // nothing to upload while the default avatar is shown
            if (FirstActivity.this.imageUri == null) {
                return "";
            }
            try {
                return FirstActivity.this.uploadImage();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            // Only an IOException in the upload yields null; the user stays on this screen with
            // the inputs intact and can tap start again.
            if (str == null) {
                Toast.makeText(FirstActivity.this, "Picture upload failed, please try again!", Toast.LENGTH_LONG).show();
                return;
            }
            try {


                // An empty age defaults to 18. Integer.parseInt throws NumberFormatException, a
                // subclass of IllegalArgumentException caught below, for input such as "abc" or
                // "99999999999"; that happens before apply, so nothing is saved.
                if(TextUtils.isEmpty(ageInput.getText())){
                    age = 18;
                }else {
                    age = Integer.parseInt(ageInput.getText().toString());
                }
                prefsEditor = FirstActivity.this.prefs.edit();
                prefsEditor.putString("name", nameInput.getText().toString());
                prefsEditor.putString("image", str);
                prefsEditor.putInt("age", age);

            // A button with an empty label stores "Male" as the gender.
            if(genderButton.getText().toString().isEmpty()){
                prefsEditor.putString("gender", "Male");
            }else {
                prefsEditor.putString("gender", genderButton.getText().toString());
            }

            // apply writes the preferences in the background; finish then removes this screen, so
            // going back from InitActivity does not return to it.
            prefsEditor.apply();

                Intent i = new Intent(getApplicationContext(), InitActivity.class);
                startActivity(i);
                finish();


            } catch (IllegalArgumentException e2) {
                e2.printStackTrace();
                Toast.makeText(FirstActivity.this, "Please enter a valid age!", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Stores the given file, id and type; the flag argument is not kept.
         */
        public UploadProfileTask(File file, long id, int type, boolean flag) {
            this.file = file;
            this.id = id;
            this.type = type;
        }
    }
}
