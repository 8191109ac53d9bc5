/*
 * Serves as the launch screen. On creation it loads the saved counter from the "user_data"
 * preferences into the static AppConfig.count and shows a consent dialog until it is accepted. It
 * also wires the profile, settings, start and invite buttons, and warns when no network is found.
 * Each resume checks AppUtils.mustUpdate, then reloads name, image, age and gender from the same
 * preferences into the views and the static UserProfile fields, so profile edits show up on
 * return. The start button opens TopicListActivity only if a connection exists at click time.
 */
package hd.infinityteam.girlsnumberforwhats.chatapp.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.squareup.picasso.Picasso;

import hd.infinityteam.girlsnumberforwhats.AppFlags;
import hd.infinityteam.girlsnumberforwhats.R;
import hd.infinityteam.girlsnumberforwhats.ads.AdHelper;
import hd.infinityteam.girlsnumberforwhats.chatapp.base.AppBaseActivity;
import hd.infinityteam.girlsnumberforwhats.chatapp.base.AppConfig;
import hd.infinityteam.girlsnumberforwhats.chatapp.base.UpdateChecker;
import hd.infinityteam.girlsnumberforwhats.chatapp.callback.DialogCallback;
import hd.infinityteam.girlsnumberforwhats.chatapp.consent.ConsentDialog;
import hd.infinityteam.girlsnumberforwhats.chatapp.consent.ConsentManager;
import hd.infinityteam.girlsnumberforwhats.chatapp.util.AppUtils;
import hd.infinityteam.girlsnumberforwhats.chatapp.util.UserProfile;

public class InitActivity extends AppBaseActivity {
	private Button startButton;
	/**
	 * Assigned to this activity partway through onCreate; the click handlers and onResume read it,
	 * and they only run after onCreate has finished.
	 */
	private Context context;
	private static final String logTag = InitActivity.class.getSimpleName();
	TextView nameView, countView;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	ImageView settingButton, profileImage;
	protected ConsentManager consentManager;
	Handler handler;
	private AppConfig networkHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_init);

		profileImage = (ImageView) findViewById(R.id.iv_profile);
		profileImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(InitActivity.this, EditProfileActivity.class));
			}
		});

		// A missing "count" key yields 0; the value goes into the static AppConfig.count, which
		// TopicListActivity compares against 7 when a topic is tapped.
		prefs = getSharedPreferences("user_data", MODE_PRIVATE);
		AppConfig.count = prefs.getInt("count", 0);
		// A stored or absent value of 0 is written back as 0, so the key exists in the file after
		// the first launch.
		if (AppConfig.count == 0) {
			editor = prefs.edit();
			editor.putInt("count", 0);
			editor.apply();
		}

		countView = (TextView) findViewById(R.id.tv_count);
		countView.setText("" + AppConfig.count);

		consentManager = ConsentManager.getInstance(this);
		if (!consentManager.isAccepted()) {
			ConsentDialog.create(this, new DialogCallback() {
				@Override
				public void onPositive(Dialog dialog) {
					consentManager.setAccepted(true);
					dialog.dismiss();
				}

				@Override
				public void onNegative(Dialog dialog) {
					// Dismissing and at once showing again keeps the consent dialog on screen.
					// Only the positive button sets the accepted flag and lets it close.
					dialog.dismiss();
					dialog.show();
				}
			}).show();
		}

		FacebookSdk.sdkInitialize(getApplicationContext());

		setupTopics();
		initRootView();

		// The update check receives rootView, so it runs after initRootView.
		UpdateChecker.check(getApplicationContext(), rootView);

		attachActivity(this);

		this.context = this;

		settingButton = (ImageView) findViewById(R.id.iv_setting);
		findViewById(R.id.iv_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Ads are gated on a string flag; only the exact text "true" turns them on.
				if (AppFlags.adsEnabled.equals("true"))
					AdHelper.show(getApplicationContext());
				startActivity(new Intent(getApplicationContext(), EditProfileActivity.class));
			}
		});

		startButton = (Button) findViewById(R.id.btn_start);
		findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AppFlags.adsEnabled.equals("true"))
					AdHelper.show(getApplicationContext());
				openTopicList();
			}
		});
		findViewById(R.id.btn_invite).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AppFlags.adsEnabled.equals("true"))
					AdHelper.show(getApplicationContext());
				try {
					// If no app can handle the share intent, the exception is logged and the click
					// does nothing more.
					final Intent shareIntent = AppUtils.getInviteIntent(context);
					startActivity(shareIntent);
				} catch (ActivityNotFoundException ex) {
					Log.i(logTag, ex.getMessage());
				}
			}
		});

		// check for network connection
		handler = new Handler();
		// This is checked once at creation; openTopicList checks the connection again on each tap
		// through AppUtils.
		networkHelper = new AppConfig(InitActivity.this);
		if (!networkHelper.isNetworkAvailable()) {
			showNetworkAlert();
		}

	}

	/**
	 * network alert dialog
	 */
	void showNetworkAlert() {
		// The dialog is not cancelable, so the user must press OK. Nothing checks the connection
		// again after it closes.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(getResources().getString(R.string.app_name));
		alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
		alertDialogBuilder.setMessage("Network Not Available! Please Check your Internet Connection!!");
		alertDialogBuilder.setPositiveButton("OK", new NoopClickListener());
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.show();
	}

	/**
	 * Empty handler: AlertDialog buttons dismiss the dialog by themselves, so the OK button needs
	 * no extra action.
	 */
	class NoopClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	}

	private void openTopicList() {
		// With no connection, a toast is shown and no screen is opened.
		if (!AppUtils.isNetworkConnected(context)) {
			Toast.makeText(context, "Oops! Check your Network Connection", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(context, TopicListActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(logTag, "checking must update");
		// Runs on every resume, so the forced update dialog comes back each time the screen
		// returns to the foreground while mustUpdate stays true.
		if (AppUtils.mustUpdate(context)) {
			Log.i(logTag, "yes! must update it");
			showUpdateDialog();
			logDeviceId();
		}

		// Refreshes the shown counter from the static value, which may have changed while another
		// screen was in front.
		countView.setText("" + AppConfig.count);

		prefs = getSharedPreferences("user_data", MODE_PRIVATE);
		final String image = prefs.getString("image", "");
		// The stored image name is appended to the server URL after a slash. With no saved image,
		// the request ends in a bare slash.
		Picasso.with(getApplicationContext()).load(getString(R.string.profile_server_url) + "/" + image).into(profileImage);

		final String name = prefs.getString("name", "");
		nameView = (TextView) findViewById(R.id.tv_name);
		nameView.setText("Hello, " + name);

		// If no age has been saved, it defaults to 18.
		final int age = prefs.getInt("age", 18);
		final String gender = prefs.getString("gender", "");

		// The static profile fields are overwritten here on each resume, so they always match the
		// saved preferences.
		UserProfile.image = image;
		UserProfile.name = name;
		UserProfile.age = age;
		UserProfile.gender = gender;
	}

	private void showUpdateDialog() {
		new android.support.v7.app.AlertDialog.Builder(context).setMessage("You must update App.").setCancelable(false)
				.setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final String appPackageName = getPackageName();
						try {
							final Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + appPackageName));
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
						}
					}
				}).setNegativeButton("Later", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
						dialog.dismiss();
					}
				}).show();
	}

	private void logDeviceId() {
		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		final String shortId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public void attachActivity(Activity activity) {
	}
}
