/*
 * Changes the signed-in user's password. onSubmit checks the three fields and, only if they pass,
 * sends the old and new passwords to the server. On success the local user row and the preferences
 * are wiped and the login screen opens, so the user has to sign in again; a server error only
 * shows the server's message.
 */
package ae.quadebex.smartrace.activities;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.api.ApiCallback;
import ae.quadebex.smartrace.api.ApiClient;
import ae.quadebex.smartrace.api.ApiService;
import ae.quadebex.smartrace.api.model.Envelope;
import ae.quadebex.smartrace.database.DbHelper;
import ae.quadebex.smartrace.utils.AlertManager;
import ae.quadebex.smartrace.utils.ArabicLanguageWrapper;
import ae.quadebex.smartrace.utils.MyPreferences;
import ae.quadebex.smartrace.utils.ProgressManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import retrofit2.Call;
import retrofit2.Response;

public class ChangePasswordActivity extends AppCompatActivity {

    EditText et_oldPassword, et_newPassword, et_confirmPassword;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(ArabicLanguageWrapper.wrap(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        et_oldPassword = findViewById(R.id.et_oldPassword);
        et_newPassword = findViewById(R.id.et_newPassword);
        et_confirmPassword = findViewById(R.id.et_confirmPassword);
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
        String oldPassword = et_oldPassword.getText().toString(), newPassword = et_newPassword.getText().toString(),
                confirmPassword = et_confirmPassword.getText().toString();
        boolean error = false;

        // The empty and length checks do not stop at the first failure, so every field that breaks
        // a rule is marked in one pass.
        if (oldPassword.isEmpty()) {
            et_oldPassword.setError(getString(R.string.message_field_cannot_empty));
            error = true;
        }

        if (newPassword.isEmpty()) {
            et_newPassword.setError(getString(R.string.message_field_cannot_empty));
            error = true;
        }

        // A minimum of 6 characters: "abc12" (5) is marked, while an empty value is skipped here
        // since the empty check already marked it.
        if (!newPassword.isEmpty() && newPassword.length() < 6) {
            et_newPassword.setError(getString(R.string.message_password_length_validation));
            error = true;
        }

        if (confirmPassword.isEmpty()) {
            et_confirmPassword.setError(getString(R.string.message_field_cannot_empty));
            error = true;
        }

        if (error) return;

        // The match check runs only after every field has passed the earlier checks, so a mismatch
        // error never hides an empty-field error.
        if (!newPassword.equals(confirmPassword)){
            et_confirmPassword.setError(getString(R.string.message_password_mismatch));
            error = true;
        }

        if (error) return;

        resetPassword(oldPassword, newPassword);
    }

    private void resetPassword(String oldPassword, String newPassword) {
        ProgressManager.showProgress(this);
        ApiClient.getClient(ApiService.class)
                .resetPassword(oldPassword, newPassword)
                .enqueue(new ApiCallback<Envelope>(this) {
                    @Override
                    public void onResponse(Call<Envelope> call, Response<Envelope> response) {
                        super.onResponse(call, response);
                        ProgressManager.dismissProgress();
                        if (response.code() == 200) {
                            Envelope envelope = response.body();
                            if (envelope.isSuccess()) {
                                Toast.makeText(ChangePasswordActivity.this, getString(R.string.message_password_changed), Toast.LENGTH_LONG).show();
                                // The user id is read from preferences to delete the local user
                                // before the preferences are cleared on the next line; reversing
                                // the two would lose the id.
                                DbHelper.getInstance(ChangePasswordActivity.this).deleteUser(MyPreferences.getInstance(ChangePasswordActivity.this).getUserId());
                                MyPreferences.getInstance(ChangePasswordActivity.this).clear();
                                Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                                // CLEAR_TOP with NEW_TASK starts login at the root of a task,
                                // removing the screens above it in its task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                AlertManager.showNotificationAlert(ChangePasswordActivity.this, envelope.getMessage());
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
