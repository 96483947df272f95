/*
 * Lets the user change the profile email and mobile number. The fields start from values already
 * held in static fields of Constants; onSubmit checks them and calls updateProfile. On success it
 * reopens the edit profile screen and closes itself, while a server error only shows the server's
 * message.
 */
package ae.quadebex.smartrace.activities;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.api.ApiCallback;
import ae.quadebex.smartrace.api.ApiClient;
import ae.quadebex.smartrace.api.ApiService;
import ae.quadebex.smartrace.api.model.Envelope;
import ae.quadebex.smartrace.utils.AlertManager;
import ae.quadebex.smartrace.utils.ArabicLanguageWrapper;
import ae.quadebex.smartrace.utils.Constants;
import ae.quadebex.smartrace.utils.ProgressManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import retrofit2.Call;
import retrofit2.Response;

public class ChangeMobileNumberActivity extends AppCompatActivity {

    EditText et_mobileNumber,et_email;

    /**
     * Holds the regex from Constants that onSubmit uses to check the email.
     */
    String emailRegex=Constants.EMAIL_REGEX;


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(ArabicLanguageWrapper.wrap(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mobile_number);
        et_mobileNumber = findViewById(R.id.et_mobileNumber);
        et_email = findViewById(R.id.et_email);
        // The fields are prefilled from static fields in Constants rather than from intent extras.
        et_email.setText(Constants.commonProfileEmail);
        et_mobileNumber.setText(Constants.commonProfileNumber);
    }

    public void onCancel(View view) {
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void onSubmit(View view) {
        String mobileNumber = et_mobileNumber.getText().toString();
        String email = et_email.getText().toString();
        boolean error = false;

        // Email is optional: an empty value skips the regex. The checks form an else-if chain, so
        // only the first failure is marked; for example a bad email and an empty number flag only
        // the email.
        if (!email.isEmpty() && !email.matches(emailRegex)) {
            et_email.setError(getString(R.string.message_invalid_email_address));
            error = true;
        }
        else if (mobileNumber.isEmpty()) {
            et_mobileNumber.setError(getString(R.string.message_field_cannot_empty));
            error = true;
        }else if (mobileNumber.length() < 10){
            et_mobileNumber.setError(getString(R.string.MOBILE_10_DIGIT));
            error = true;
        }

        if (error) return;

        updateProfile(email,mobileNumber);
    }

    private void updateProfile(String email,String mobileNumber) {
        ProgressManager.showProgress(this);

        // The API call takes the mobile number first and the email second, the reverse of this
        // method's own parameters.
        ApiClient.getClient(ApiService.class)
                .updateProfile(mobileNumber,email)
                .enqueue(new ApiCallback<Envelope>(this) {
                    @Override
                    public void onResponse(Call<Envelope> call, Response<Envelope> response) {
                        super.onResponse(call, response);
                        ProgressManager.dismissProgress();
                        if (response.code() == 200) {
                            Envelope envelope = response.body();
                            if (envelope.isSuccess()) {
                                // On success this closes and opens the edit profile screen afresh,
                                // in place of one already open below.
                                Intent intent = new Intent(ChangeMobileNumberActivity.this, EditProfileActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                                // Passing 0 for both animations swaps screens with no transition.
                                overridePendingTransition(0, 0);
                            } else {
                                AlertManager.showNotificationAlert(ChangeMobileNumberActivity.this, envelope.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Envelope> call, Throwable t) {
                        super.onFailure(call, t);
                        ProgressManager.dismissProgress();
                    }
                });
    }
}
