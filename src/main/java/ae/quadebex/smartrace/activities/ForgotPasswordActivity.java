/*
 * Asks the server to reset the password for a user identified by a country code plus a number. The
 * country field is shared: it starts at the first code, the popup listener in onCountryClick
 * changes it, and onSubmit reads it to build "CODE-number". forgotPassword shows a progress
 * indicator, and every response or failure path dismisses it. On a successful 200 reply the screen
 * closes, and an unsuccessful one shows the server's message.
 */
package ae.quadebex.smartrace.activities;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.adapters.DropdownListAdapter;
import ae.quadebex.smartrace.api.ApiCallback;
import ae.quadebex.smartrace.api.ApiClient;
import ae.quadebex.smartrace.api.ApiService;
import ae.quadebex.smartrace.api.model.Envelope;
import ae.quadebex.smartrace.utils.AlertManager;
import ae.quadebex.smartrace.utils.ArabicLanguageWrapper;
import ae.quadebex.smartrace.utils.ProgressManager;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import retrofit2.Call;
import retrofit2.Response;

public class ForgotPasswordActivity extends AppCompatActivity {

	ImageView iv_country;
	EditText et_userNumber;
	/**
	 * The order must match the popup's parallel arrays. onCountryClick uses a local array with the
	 * same contents, and a picked index is mapped through that local copy.
	 */
	String[] countryCode = {"UAE", "KSA", "OMN", "BHR", "KWT", "QTR"};
	String country = countryCode[0];

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(ViewPumpContextWrapper.wrap(ArabicLanguageWrapper.wrap(base)));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);

		iv_country = findViewById(R.id.iv_country);
		et_userNumber = findViewById(R.id.et_userNumber);
	}

	public void onCancel(View view) {
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	public void onBackPressed() {
		// super already finishes the activity. The extra calls add the fade transition.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	public void onSubmit(View view) {
		String userNumber = et_userNumber.getText().toString();
		// An empty number is blocked locally and no request is sent.
		if (userNumber.isEmpty()) {
			AlertManager.showNotificationAlert(this, getString(R.string.message_usernumber_cannot_empty));
		} else {
			// For example, country "KSA" and number "5551234" send the username "KSA-5551234".
			forgotPassword(country + "-" + userNumber);
		}
	}

	public void onCountryClick(View v) {
		String[] countryNames = getResources().getStringArray(R.array.countryNames);
		String[] countryCode = {"UAE", "KSA", "OMN", "BHR", "KWT", "QTR"};
		// This array is parallel to countryNames and countryCode: index i gives the flag, the
		// label and the code of the same country.
		int[] imageResId = {R.drawable.ic_flag_uae, R.drawable.ic_flag_saudi, R.drawable.ic_flag_oman,
				R.drawable.ic_flag_bahrain, R.drawable.ic_flag_kuwait, R.drawable.ic_flag_qatar};

		try {
			LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			// The layout is inflated with no parent and then measured unconstrained, so it takes
			// its natural wrap-content size.
			View popupView = layoutInflater.inflate(R.layout.popup_country_list, null);

			ListView lv_country = popupView.findViewById(R.id.lv_country);
			DropdownListAdapter adapter = new DropdownListAdapter(this, countryNames, imageResId);
			lv_country.setAdapter(adapter);
			popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

			PopupWindow mDropdown = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			if (mDropdown.isShowing()) {
				mDropdown.dismiss();
			} else {
				int[] location = new int[2];
				View container = findViewById(R.id.activity_forgot_password);
				v.getLocationOnScreen(location);
				// The popup is placed at x 0, starting a fixed margin below the top edge of the
				// tapped view on screen.
				int y = location[1] + getResources().getDimensionPixelSize(R.dimen.margin_xxxx_large);
				mDropdown.showAtLocation(container, Gravity.TOP | Gravity.LEFT, 0, y);

				// A tapped row's position indexes the parallel arrays, so the flag image and the
				// country code change together before the popup is dismissed.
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
			// Any exception while building or showing the popup is only printed. The country stays
			// as it was and no popup appears.
			e.printStackTrace();
		}
	}

	private void forgotPassword(String username) {
		ProgressManager.showProgress(this);
		ApiService service = ApiClient.getClient(ApiService.class);
		Call<Envelope> call = service.forgotPassword(username);
		call.enqueue(new ApiCallback<Envelope>(this) {
			@Override
			public void onResponse(Call<Envelope> call, Response<Envelope> response) {
				super.onResponse(call, response);
				ProgressManager.dismissProgress();
				// Only HTTP 200 is inspected here. For other codes this override only dismisses
				// the progress indicator after the base callback has run.
				if (response.code() == 200) {
					Envelope envelope = response.body();
					if (envelope.isSuccess()) {
						// On success the screen closes without showing a message.
						ForgotPasswordActivity.this.finish();

					} else {
						AlertManager.showNotificationAlert(ForgotPasswordActivity.this, envelope.getMessage());
					}
				}
			}

			@Override
			public void onFailure(Call<Envelope> call, Throwable t) {
				super.onFailure(call, t);
				// The indicator is dismissed here too, so it never stays up after a failed call.
				ProgressManager.dismissProgress();
			}
		});
	}
}
