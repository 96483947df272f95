package ae.quadebex.smartrace.activities;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.utils.ArabicLanguageWrapper;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Opened by Utils.exitTheAppFrom when a reply says the service is under maintenance. Both Back and
 * the close button leave the app, not the screen that opened this one.
 */
public class MaintanceActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(ArabicLanguageWrapper.wrap(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintance);
    }

    public void onCloseClick(View view) {
        finishAffinity();
    }

    @Override
    public void onBackPressed() {
        finishAffinity();
    }
}
