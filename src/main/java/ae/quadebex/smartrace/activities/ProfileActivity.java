/*
 * Shows the signed-in user's profile. onCreate only binds views, and onResume calls getProfile,
 * which fetches the user and passes it to setData. Because of this, returning from the
 * change-password or change-mobile screens reloads the data. setData fills the text fields, loads
 * the photo with Picasso, and picks a country flag. It does so by taking the user-name prefix,
 * finding its index in countryCode and using that index in the R.array.countries typed array.
 */
package ae.quadebex.smartrace.activities;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.api.ApiCallback;
import ae.quadebex.smartrace.api.ApiClient;
import ae.quadebex.smartrace.api.ApiService;
import ae.quadebex.smartrace.api.model.Envelope;
import ae.quadebex.smartrace.api.model.User;
import ae.quadebex.smartrace.utils.AlertManager;
import ae.quadebex.smartrace.utils.ArabicLanguageWrapper;
import ae.quadebex.smartrace.utils.Constants;
import ae.quadebex.smartrace.utils.ProgressManager;
import ae.quadebex.smartrace.view.RoundedImageView;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

public class ProfileActivity extends AppCompatActivity {
    Toolbar toolbar;

    RoundedImageView riv_user;
    TextView tv_email, tv_name, tv_userNumber, tv_country, tv_phone, tv_date, tv_change, tv_status, tv_bankDetails;
    ImageView iv_country, iv_status;

    Resources res;
    TypedArray countryResources;
    int[] countryName = {R.string.country_uae, R.string.country_ksa, R.string.country_oman, R.string.country_bahrain, R.string.country_kuwait, R.string.country_qatar};
    /**
     * Index positions here are used to pick drawables from R.array.countries, so this order must
     * match that resource array exactly.
     */
    String[] countryCode = {"UAE", "KSA", "OMN", "BHR", "KWT", "QTR"};

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(ArabicLanguageWrapper.wrap(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        toolbar = findViewById(R.id.toolbar);
        TextView tv_title = toolbar.findViewById(R.id.tv_toolbar_title);
        tv_title.setText(getString(R.string.label_profile));
        setSupportActionBar(toolbar);
        // Resources are cached for setData, which obtains the countries typed array from them on
        // each load.
        res = getResources();
        tv_name = findViewById(R.id.tv_name);
        tv_email = findViewById(R.id.tv_email);
        tv_phone = findViewById(R.id.tv_phone);
        tv_date = findViewById(R.id.tv_date);
        tv_change = findViewById(R.id.tv_change);
        tv_userNumber = findViewById(R.id.tv_userNumber);
        tv_country = findViewById(R.id.tv_country);
        tv_status = findViewById(R.id.tv_status);
        tv_bankDetails = findViewById(R.id.tv_bankDetails);
        riv_user = findViewById(R.id.riv_user);
        iv_country = findViewById(R.id.iv_country);
        iv_status = findViewById(R.id.iv_status);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The request fires on every resume, including the first one right after onCreate, so the
        // screen shows fresh data each time it comes back into view.
        getProfile();
    }


    private void getProfile() {
        ApiService apiService = ApiClient.getClient(ApiService.class);
        Call<Envelope<User>> call = apiService.getProfile();
        call.enqueue(new ApiCallback<Envelope<User>>(ProfileActivity.this) {
            @Override
            public void onResponse(Call<Envelope<User>> call, Response<Envelope<User>> response) {
                super.onResponse(call, response);
                ProgressManager.dismissProgress();
                // A 200 response with a successful envelope fills the views; a 200 response whose
                // envelope reports failure shows the server message in an alert; other codes get
                // only the superclass handling.
                if (response.code() == 200) {
                    Envelope<User> envelope = response.body();
                    if (envelope.isSuccess()) {
                        setData(envelope.getData());
                    } else {
                        AlertManager.showNotificationAlert(ProfileActivity.this, envelope.getMessage());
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

    private void setData(User user) {
        tv_name.setText(user.getParticipantName());
        tv_phone.setText(user.getMobileNumber());
        tv_email.setText(user.getEmail());
        // Concatenating with an empty string turns the value into text, so setText receives a
        // String rather than another overload.
        tv_userNumber.setText(user.getParticipantNumber() + "");
        tv_date.setText(getFormattedDate(user.getExpiryDate()));
        tv_status.setText(user.getStatus() + "");
        // Builds four "label : value" lines joined by newlines, in the order bank name, account
        // number, IBAN, address, each label taken from string resources.
        tv_bankDetails.setText(String.format(Locale.getDefault(), "%s : %s\n%s : %s\n%s : %s\n%s : %s", getString(R.string.label_bank_name), user.getBankDetails().getBankName(), getString(R.string.label_bank_ac_number), user.getBankDetails().getAccountNumber(), getString(R.string.label_bank_iban_number), user.getBankDetails().getIban(), getString(R.string.label_bank_address), user.getBankDetails().getAddress()));
        Picasso.with(ProfileActivity.this).load(user.getUserPhotoUrl()).into(riv_user);
        // A status id of 1 gets the red icon, and any other value gets the green one.
        iv_status.setImageResource(user.getStatusId() == 1 ? R.drawable.ic_status_red : R.drawable.ic_status_green);
        String countryCode = user.getUserName();
        // Keeps the text before the first hyphen, so a user name like "UAE-1234" gives "UAE".
        countryCode = countryCode.substring(0, countryCode.indexOf("-"));
        tv_country.setText(countryCode);
        countryResources = res.obtainTypedArray(R.array.countries);
        // The code's position in countryCode selects the flag: "UAE" maps to index 0, the first
        // drawable in R.array.countries, and "KSA" maps to index 1.
        iv_country.setImageDrawable(countryResources.getDrawable(Arrays.asList(this.countryCode).indexOf(countryCode)));
        // The typed array is obtained afresh on each setData call and recycled once the drawable
        // has been read; it must not be used after this line.
        countryResources.recycle();
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    public void onChangePassword(View view) {
        // The fade animations are passed through the ActivityOptions bundle; the same pattern is
        // used for the change-phone screen.
        startActivity(new Intent(this, ChangePasswordActivity.class), ActivityOptions.makeCustomAnimation(this, R.anim.fade_in, R.anim.fade_out).toBundle());
    }

    public void onChangePhone(View view) {
        startActivity(new Intent(this, ChangeMobileNumberActivity.class), ActivityOptions.makeCustomAnimation(this, R.anim.fade_in, R.anim.fade_out).toBundle());
    }


    /**
     * Parses with the device's default locale, unlike PrizeActivity's English one, and formats
     * with Constants.DATE_MMMMDDYYYY in an Arabic locale. On a ParseException the input string is
     * returned unchanged.
     */
    public String getFormattedDate(String strDate) {
        SimpleDateFormat inputDateFormat = new SimpleDateFormat(Constants.DATE_TIME, Locale.getDefault());
        SimpleDateFormat outputDate = new SimpleDateFormat(Constants.DATE_MMMMDDYYYY, new Locale("ar"));
        try {
            return outputDate.format(Objects.requireNonNull(inputDateFormat.parse(strDate)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strDate;
    }
}
