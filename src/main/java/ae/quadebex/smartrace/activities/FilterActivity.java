/*
 * Shows the current track and registration-type filter, lets the user change either one in
 * FilterItemsActivity or reset both, and returns both ids to the caller. The two int fields are
 * the shared state. onCreate seeds them from the launching intent, onActivityResult and the "all"
 * row change them, setData redraws from them, and onToolbarOkClick sends them back. An id of 0
 * stands for "all", and the check mark on the "all" row appears only when both ids are 0.
 */
package ae.quadebex.smartrace.activities;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.api.model.Settings;
import ae.quadebex.smartrace.utils.ArabicLanguageWrapper;
import ae.quadebex.smartrace.utils.MyPreferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class FilterActivity extends AppCompatActivity {

    int trackId;
    int registrationType;
    TextView tv_trackName;
    TextView tv_registrationType;
    View iv_all;
    Settings settings;

    @Override
    protected void attachBaseContext(Context base) {
        // The language wrapper is applied first and ViewPump wraps its result, so ViewPump is the
        // outermost context this activity sees.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(ArabicLanguageWrapper.wrap(base)));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_filter);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tv_title = toolbar.findViewById(R.id.tv_toolbar_title);
        TextView tv_okText = toolbar.findViewById(R.id.tv_toolbar_ok);
        tv_okText.setText(getString(R.string.label_apply));
        tv_title.setText(getString(R.string.label_filters));
        setSupportActionBar(toolbar);

        tv_trackName = findViewById(R.id.tv_trackName);
        tv_registrationType = findViewById(R.id.tv_registrationType);
        iv_all = findViewById(R.id.iv_all);
        settings = MyPreferences.getInstance(this).getSettings();

        Bundle extras = getIntent().getExtras();
        // Both keys must be present. If either is missing, the ids stay at 0 and setData is not
        // called, so the labels keep their layout text until the user picks something.
        if (extras != null && extras.containsKey("trackId") && extras.containsKey("registrationType")) {
            trackId = extras.getInt("trackId");
            registrationType = extras.getInt("registrationType");
            setData();
        }
    }

    /**
     * Returns whatever pair is current, even if nothing changed, always with RESULT_OK.
     */
    public void onToolbarOkClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("trackId", trackId);
        intent.putExtra("registrationType", registrationType);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Bundle extras = data.getExtras();
            // getExtras() is dereferenced directly here, so this path expects a returned intent
            // that carries extras.
            if (extras.containsKey("trackId")) {
                trackId = extras.getInt("trackId");
            }
            if (extras.containsKey("registrationType")) {
                registrationType = extras.getInt("registrationType");
            }
            setData();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {

            // Only trackId is sent, and that single key is what puts FilterItemsActivity into
            // track mode.
            case R.id.ll_tracksContainer:
                Intent intent = new Intent(this, FilterItemsActivity.class);
                intent.putExtra("trackId", trackId);
                startActivityForResult(intent, 0);
                break;
            case R.id.ll_registrationConainer:
                Intent intent1 = new Intent(this, FilterItemsActivity.class);
                // Only registrationType is sent, so FilterItemsActivity lists registration types.
                intent1.putExtra("registrationType", registrationType);
                startActivityForResult(intent1, 0);
                break;
            case R.id.ll_allContainer:
                // Resetting both ids to 0 selects "all". For example, trackId 5 and
                // registrationType 2 become 0 and 0, and setData then shows iv_all.
                trackId = 0;
                registrationType = 0;
                setData();
                break;
        }
    }

    /**
     * Both labels are resolved by id through the stored Settings. For example, trackId 0 with
     * registrationType 3 shows the two looked-up names and hides iv_all, because only the 0/0 pair
     * counts as "all".
     */
    private void setData() {
        tv_trackName.setText(settings.getTrackById(trackId));
        tv_registrationType.setText(settings.getRegistrationTypeById(registrationType));
        if (trackId == 0 && registrationType == 0) {
            iv_all.setVisibility(View.VISIBLE);
        } else {
            iv_all.setVisibility(View.GONE);
        }
    }

    public void onBackClick(View view) {
        finish();
    }
}
