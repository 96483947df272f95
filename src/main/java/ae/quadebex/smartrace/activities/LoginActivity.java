/*
 * Sign-in screen. It validates the number and password, sends "CODE-number" with the device id and
 * the push id, and on success saves the user and opens MainActivity. It also offers guest entry,
 * registration, password recovery and a privacy page. The logged-in flag in Application is set
 * false on every resume and true only after a successful login. The static
 * MainActivity.selectedTabPosition is set before each start of MainActivity (1 for guests, 2 after
 * login), so that activity can pick its opening tab.
 */
package ae.quadebex.smartrace.activities;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.adapters.DropdownListAdapter;
import ae.quadebex.smartrace.api.ApiCallback;
import ae.quadebex.smartrace.api.ApiClient;
import ae.quadebex.smartrace.api.ApiService;
import ae.quadebex.smartrace.api.model.Envelope;
import ae.quadebex.smartrace.api.model.User;
import ae.quadebex.smartrace.application.Application;
import ae.quadebex.smartrace.database.DbHelper;
import ae.quadebex.smartrace.utils.AlertManager;
import ae.quadebex.smartrace.utils.ArabicLanguageWrapper;
import ae.quadebex.smartrace.utils.MyPreferences;
import ae.quadebex.smartrace.utils.ProgressManager;
import ae.quadebex.smartrace.utils.Utils;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
	ImageView iv_country;
	EditText et_userNumber, et_password;
	TextView tv_forgotPassword;
	DbHelper dbHelper;
	/**
	 * This default equals the first code in the popup arrays, so it matches the initial flag until
	 * the user picks another.
	 */
	String country = "UAE";

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(ViewPumpContextWrapper.wrap(ArabicLanguageWrapper.wrap(base)));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		iv_country = findViewById(R.id.iv_country);
		et_userNumber = findViewById(R.id.et_userNumber);
		et_password = findViewById(R.id.et_password);
		tv_forgotPassword = findViewById(R.id.tv_forgotPassword);
		dbHelper = DbHelper.getInstance(this);

		// Only the forgot-password link is routed through onClick. The other handlers are public
		// View methods that are not registered in this class.
		tv_forgotPassword.setOnClickListener(this);

		hideSoftKeyboard();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every return to this screen, so showing the login screen always clears the
		// logged-in flag.
		Application.setLoggedIn(false);
	}

	public void onRegisterClick(View v) {
		startActivity(new Intent(this, RegisterActivity.class));
	}

	public void onLoginClick(View v) {
		String userNumber = et_userNumber.getText().toString();
		String password = et_password.getText().toString();
		// The number is checked before the password, so if both are empty only the number message
		// appears.
		if (userNumber.isEmpty()) {
			AlertManager.showNotificationAlert(this, getString(R.string.message_usernumber_cannot_empty));
		} else if (password.isEmpty()) {
			AlertManager.showNotificationAlert(this, getString(R.string.message_password_cannot_empty));
		} else {
			login(country + "-" + userNumber, password);
		}
	}

	public void onGuestLoginClick(View view) {
		// Guest entry wipes the stored preferences first. This screen is not finished, so backing
		// out of MainActivity returns here.
		MyPreferences.getInstance(this).clear();
		MainActivity.selectedTabPosition = 1;
		startActivity(new Intent(this, MainActivity.class));
	}

	public void onCountryClick(View v) {
		String[] countryNames = getResources().getStringArray(R.array.countryNames);
		String[] countryCode = {"UAE", "KSA", "OMN", "BHR", "KWT", "QTR"};
		int[] imageResId = {R.drawable.ic_flag_uae, R.drawable.ic_flag_saudi, R.drawable.ic_flag_oman,
				R.drawable.ic_flag_bahrain, R.drawable.ic_flag_kuwait, R.drawable.ic_flag_qatar};

		try {
			LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View popupView = layoutInflater.inflate(R.layout.popup_country_list, null);

			ListView lv_country = popupView.findViewById(R.id.lv_country);
			DropdownListAdapter adapter = new DropdownListAdapter(this, countryNames, imageResId);
			lv_country.setAdapter(adapter);
			popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

			PopupWindow mDropdown = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// Together with focusable, outside touches go to the popup window rather than the
			// screen below.
			mDropdown.setOutsideTouchable(true);
			mDropdown.setFocusable(true);

			if (mDropdown.isShowing()) {
				mDropdown.dismiss();
			} else {
				int[] location = new int[2];

				View container = findViewById(R.id.activity_login);
				v.getLocationOnScreen(location);
				int y = location[1] + getResources().getDimensionPixelSize(R.dimen.margin_xxxx_large);
				mDropdown.showAtLocation(container, Gravity.TOP | Gravity.LEFT, 0, y);

				lv_country.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						iv_country.setImageResource(imageResId[position]);
						country = countryCode[position];
						mDropdown.dismiss();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void login(String username, String password) {
		ProgressManager.showProgress(this);
		// The stored push id and the Android id travel with the credentials, so the server can tie
		// the session to this device.
		String gcmId = MyPreferences.getInstance(this).getGcmId();
		String deviceId = Application.getAndroidId();
		ApiService service = ApiClient.getClient(ApiService.class);
		Call<Envelope<User>> call = service.login(username, password, deviceId, gcmId);
		call.enqueue(new ApiCallback<Envelope<User>>(this) {
			@Override
			public void onResponse(Call<Envelope<User>> call, Response<Envelope<User>> response) {
				super.onResponse(call, response);
				ProgressManager.dismissProgress();
				if (response.code() == 200) {
					Envelope<User> envelope = response.body();
					// The maintenance flag is checked before success, so the app exits even if the
					// login itself succeeded.
					if (envelope.isInMaintenence()) {
						Utils.exitTheAppFrom(LoginActivity.this);
						return;
					}
					if (envelope.isSuccess()) {
						User user = envelope.getData();
						Application.setLoggedIn(true);
						user.setLoginStatus(true);
						MyPreferences.getInstance(LoginActivity.this).setUser(user);
						// Deleting before inserting keeps a single local row per userId when the
						// same user logs in again.
						dbHelper.deleteUser(user.getUserId());
						dbHelper.insertUser(user);
						// This must be set before startActivity so MainActivity opens on the
						// signed-in tab.
						MainActivity.selectedTabPosition = 2;
						Intent intent = new Intent(LoginActivity.this, MainActivity.class);
						startActivity(intent);
						// The login screen is finished, so Back from MainActivity does not come
						// back to it.
						finish();
					} else {
						AlertManager.showNotificationAlert(LoginActivity.this, envelope.getMessage());
					}
				}
			}

			@Override
			public void onFailure(Call<Envelope<User>> call, Throwable t) {
				super.onFailure(call, t);
				ProgressManager.dismissProgress();
			}
		});
	}

	public void onPrivacyClick(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("https://www.racing-club.example/privacy-policy"));
		startActivity(intent);
	}

	public void hideSoftKeyboard() {
		// With SOFT_INPUT_STATE_ALWAYS_HIDDEN the keyboard is hidden whenever this window gains
		// focus, even if a field has focus.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.tv_forgotPassword){
			// The fade pair is passed as launch options, giving the same transition this class
			// uses when closing.
			ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.fade_in, R.anim.fade_out);
			Intent intent = new Intent(this, ForgotPasswordActivity.class);
			startActivity(intent, options.toBundle());
		}
	}
	@Override
	public void onBackPressed() {
		// super finishes the activity. The following calls only apply the fade transition.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
