/*
 * Collects registration details from a form, checks them on the device and sends them to the
 * register endpoint. A static DatePickerFragment writes the chosen expiry date into the static
 * et_expiry field in one long text format. onRegisterClick later parses that text back and
 * re-formats it in a shorter format before calling register. A country popup sets countryId, which
 * starts at 1 and goes out with the request; register shows a progress indicator, and on an HTTP
 * 200 reply it either exits for maintenance, closes the screen on success, or shows the server
 * message.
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
import ae.quadebex.smartrace.utils.Constants;
import ae.quadebex.smartrace.utils.ProgressManager;
import ae.quadebex.smartrace.utils.Utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity {

    EditText et_userNumber, et_identificationId, et_email, et_phoneNumber, et_password, et_confirmPassword;
    /**
     * Static so the static nested DatePickerFragment, which holds no reference to the activity,
     * can write into it; it points at the view of whichever RegisterActivity last ran onCreate.
     */
    static EditText et_expiry;
    /**
     * One-based country index: list position 0 maps to 1, so the default matches the first popup
     * entry until the user picks another.
     */
    int countryId = 1;
    String emailRegex = Constants.EMAIL_REGEX;
    ImageView iv_country;
    TextView tv_country;

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped by ArabicLanguageWrapper first and then by ViewPump, so the
        // ViewPump layer is the outermost one.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(ArabicLanguageWrapper.wrap(base)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws if there is no action bar; setSupportActionBar above installs the
        // toolbar as the action bar, so a value is expected here.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);

        iv_country = findViewById(R.id.iv_country);
        tv_country = findViewById(R.id.tv_country);

        et_expiry = findViewById(R.id.et_expiry);
        et_userNumber = findViewById(R.id.et_userNumber);
        et_identificationId = findViewById(R.id.et_identificationId);
        et_email = findViewById(R.id.et_email);
        et_phoneNumber = findViewById(R.id.et_phoneNumber);
        et_password = findViewById(R.id.et_password);
        et_confirmPassword = findViewById(R.id.et_confirmPassword);
    }

    public void onDateClick(View v) {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * A static nested DialogFragment can be recreated by the fragment manager without an enclosing
     * activity instance, which is why it reaches the form only through the static et_expiry.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar cal = Calendar.getInstance();
            // month arrives zero-based from the picker, the same convention Calendar.set uses, so
            // it is passed through unchanged.
            cal.set(year, month, day);

            // English locale keeps month names stable, so onRegisterClick can parse the text back
            // with the same pattern and locale.
            SimpleDateFormat sdf = new SimpleDateFormat(Constants.DATE_MMMMDDYYYY, Locale.ENGLISH);
            et_expiry.setText(sdf.format(cal.getTime()));
            // Clears any "field cannot be empty" marker left by an earlier failed submit.
            et_expiry.setError(null);
        }
    }

    public void onCloseClick(View v) {
        finish();
    }

    public void onRegisterClick(View v) {
        String userNumber = et_userNumber.getText().toString();
        String identificationId = et_identificationId.getText().toString();
        String expiry = et_expiry.getText().toString();
        String email = et_email.getText().toString();
        String phoneNumber = et_phoneNumber.getText().toString();
        String password = et_password.getText().toString();
        String confirmPassword = et_confirmPassword.getText().toString();

        // Every check runs before returning, so all invalid fields get their error markers in one
        // pass rather than one at a time.
        boolean isError = false;

        if (userNumber.isEmpty()) {
            et_userNumber.setError(getString(R.string.message_field_cannot_empty));
            isError = true;
        }
        if (expiry.isEmpty()) {
            et_expiry.setError(getString(R.string.message_field_cannot_empty));
            isError = true;
        }
        if (identificationId.isEmpty()) {
            et_identificationId.setError(getString(R.string.message_field_cannot_empty));
            isError = true;
        }
        // Email is optional: an empty value passes, and only a non-empty value is matched against
        // the regex.
        if (!email.isEmpty() && !email.matches(emailRegex)) {
            et_email.setError(getString(R.string.message_invalid_email_address));
            isError = true;
        }
        if (phoneNumber.isEmpty()) {
            et_phoneNumber.setError(getString(R.string.message_field_cannot_empty));
            isError = true;
        }
        if (password.isEmpty()) {
            et_password.setError(getString(R.string.message_field_cannot_empty));
            isError = true;
        }
        // Minimum length is 6: "abc12" (5 characters) fails and "abc123" passes. The non-empty
        // guard keeps this from replacing the empty-field message.
        if (!password.isEmpty() && password.length() < 6) {
            et_password.setError(getString(R.string.message_password_length_validation));
            isError = true;
        }
        if (confirmPassword.isEmpty()) {
            et_confirmPassword.setError(getString(R.string.message_field_cannot_empty));
            isError = true;
        }
        if (isError) {
            return;
        }
        // The mismatch is checked only after every field passes, so it never appears alongside
        // empty-field errors.
        if (!password.equals(confirmPassword)) {
            et_confirmPassword.setError(getString(R.string.message_password_mismatch));
            isError = true;
        }
        if (isError) {
            return;
        }

        try {
            // Converts the displayed expiry from DATE_MMMMDDYYYY to DATE_MMDDYYYY. If parsing
            // throws, the catch below only prints the stack trace and register is not called.
            SimpleDateFormat inputFormat = new SimpleDateFormat(Constants.DATE_MMMMDDYYYY, Locale.ENGLISH);
            Date date = inputFormat.parse(expiry);
            SimpleDateFormat outputFormat = new SimpleDateFormat(Constants.DATE_MMDDYYYY, Locale.ENGLISH);
            expiry = outputFormat.format(Objects.requireNonNull(date));

            register(countryId, userNumber, identificationId, expiry, email, phoneNumber, password);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCountryClick(View v) {
        final String[] countryName = getResources().getStringArray(R.array.countryNames);
        final String[] countryCodes = {"UAE", "KSA", "OMN", "BHR", "KWT", "QTR"};
        final int[] countryFlag = {R.drawable.ic_flag_uae, R.drawable.ic_flag_saudi, R.drawable.ic_flag_oman, R.drawable.ic_flag_bahrain, R.drawable.ic_flag_kuwait, R.drawable.ic_flag_qatar};
        try {
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // countryName and countryFlag are parallel arrays indexed by the list position the
            // user taps.
            View popUpView = inflater.inflate(R.layout.popup_country_list, null);
            ListView countryList = popUpView.findViewById(R.id.lv_country);
            DropdownListAdapter adapter = new DropdownListAdapter(this, countryName, countryFlag);
            countryList.setAdapter(adapter);

            popUpView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // The last argument makes the window focusable. Together with setOutsideTouchable, a
            // touch outside the popup closes it.
            final PopupWindow mDropdown = new PopupWindow(popUpView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            mDropdown.setOutsideTouchable(true);
            mDropdown.setFocusable(true);

            if (mDropdown.isShowing()) {
                mDropdown.dismiss();
                return;
            }
            // Drops the popup just below the tapped view, with no offset.
            mDropdown.showAsDropDown(v, 0, 0);

            countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    iv_country.setImageResource(countryFlag[position]);
                    tv_country.setText(countryName[position]);
                    // For example, tapping the third entry (position 2) shows the third flag and
                    // name and sets countryId to 3.
                    countryId = position + 1;
                    mDropdown.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a progress indicator, then sends the request asynchronously through ApiCallback, which
     * receives this activity. Only an HTTP 200 reply is handled here; for other codes nothing runs
     * beyond the base class handling.
     */
    private void register(int countryId, String userNumber, String identificationId, String expiry, String email, String phoneNumber, String password) {
        ProgressManager.showProgress(this);

        Call<Envelope> call = ApiClient.getClient(ApiService.class).register(countryId, userNumber, identificationId, expiry, email, phoneNumber, password);
        call.enqueue(new ApiCallback<Envelope>(this) {
            @Override
            public void onResponse(Call<Envelope> call, Response<Envelope> response) {
                // The base class handling runs first, before the progress indicator is dismissed
                // and the body is read.
                super.onResponse(call, response);
                ProgressManager.dismissProgress();
                if (response.code() == 200) {
                    Envelope envelope = response.body();
                    // In maintenance mode the app exits from this screen, and success and message
                    // handling are skipped.
                    if (envelope.isInMaintenence()) {
                        Utils.exitTheAppFrom(RegisterActivity.this);
                        return;
                    }
                    if (envelope.isSuccess()) {
                        // The screen is closed first, then the success animation is shown using
                        // this activity as its context.
                        finish();
                        AlertManager.showSuccessAnimation(RegisterActivity.this, getString(R.string.label_done));
                    } else {
                        AlertManager.showNotificationAlert(RegisterActivity.this, envelope.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<Envelope> call, Throwable t) {
                super.onFailure(call, t);
                // The progress indicator is dismissed on network failure as well, so it does not
                // stay on screen.
                ProgressManager.dismissProgress();
            }
        });
    }
}
