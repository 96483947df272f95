/*
 * Shows a prize's details built entirely from intent extras, with no network call. Each optional
 * key fills its own TextView, and a key that is absent leaves the layout's default text. The cash
 * and non-cash sections, with their dividers, are hidden when their value is empty. The date extra
 * is reparsed from the Constants.DATE_TIME pattern and shown with Arabic month names.
 */
package ae.quadebex.smartrace.activities;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.utils.ArabicLanguageWrapper;
import ae.quadebex.smartrace.utils.Constants;
import ae.quadebex.smartrace.utils.Utils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class PrizeActivity extends AppCompatActivity {
    Toolbar toolbar;
    ScrollView sl_main_scroll;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(ArabicLanguageWrapper.wrap(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prize);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        sl_main_scroll = findViewById(R.id.sl_main_scroll);
        TextView tv_title = toolbar.findViewById(R.id.tv_toolbar_title);
        tv_title.setText(getString(R.string.prize_details));
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        Bundle bundle = getIntent().getExtras();
        // A missing extras bundle skips every field; each key below is checked on its own, so any
        // subset of fields can be supplied.
        if (bundle != null) {
            if (bundle.containsKey("rank")) {
                String rank = bundle.getString("rank");
                TextView tv_rank = findViewById(R.id.tv_rank);
                tv_rank.setText(rank);
            }
            if (bundle.containsKey("non_cash")) {
                String non_cash = bundle.getString("non_cash");
                // A null or empty value hides both the container and its divider; the text is
                // still set afterwards, but it sits inside the hidden container.
                if (non_cash == null || non_cash.isEmpty()) {
                    findViewById(R.id.ll_nonCashPrizeContainer).setVisibility(View.GONE);
                    findViewById(R.id.nonCashDivider).setVisibility(View.GONE);
                }
                TextView tv_nonCashPrize = findViewById(R.id.tv_nonCashPrize);
                tv_nonCashPrize.setText(non_cash);
            }
            if (bundle.containsKey("cash")) {
                String cash = bundle.getString("cash");
                // The comparison is against the exact string "0": "0" hides the cash section,
                // while "1500" or "0.00" keep it visible.
                if (cash == null || cash.equals("0")) {
                    findViewById(R.id.ll_cashPrizeContainer).setVisibility(View.GONE);
                    findViewById(R.id.cashDivider).setVisibility(View.GONE);
                }
                TextView tv_cashPrize = findViewById(R.id.tv_cashPrize);

                // Concatenating with an empty string always yields a String for
                // Utils.currencyFormat; the formatted amount is followed by a space and the
                // localized AED label.
                tv_cashPrize.setText(Utils.currencyFormat(cash + "") + " " + getString(R.string.AED));

            }if (bundle.containsKey("neck_number")) {
                String neck_number = bundle.getString("neck_number");
                TextView tv_neckNumber = findViewById(R.id.tv_neckNumber);
                tv_neckNumber.setText(neck_number);
            }if (bundle.containsKey("camel_name")) {
                String camel_name = bundle.getString("camel_name");
                TextView tv_camelName = findViewById(R.id.tv_camelName);
                tv_camelName.setText(camel_name);
            }if (bundle.containsKey("chip_number")) {
                String chip_number = bundle.getString("chip_number");
                TextView tv_chipNumber = findViewById(R.id.tv_chipNumber);
                tv_chipNumber.setText(chip_number);
            }if (bundle.containsKey("event")) {
                String eventName = bundle.getString("event");
                TextView tv_eventName = findViewById(R.id.tv_eventName);
                tv_eventName.setText(eventName);
            }if (bundle.containsKey("race")) {
                String race = bundle.getString("race");
                TextView tv_race = findViewById(R.id.tv_race);
                tv_race.setText(race);
            }
            if (bundle.containsKey("round")) {
                String round = bundle.getString("round");
                TextView tv_round = findViewById(R.id.tv_round);
                tv_round.setText(round);
            }
            if (bundle.containsKey("breed")) {
                String breed = bundle.getString("breed");
                TextView tv_breed = findViewById(R.id.tv_breed);
                tv_breed.setText(breed);
            }
            if (bundle.containsKey("track")) {
                String track = bundle.getString("track");
                TextView tv_track = findViewById(R.id.tv_track);
                tv_track.setText(track);
            }
            if (bundle.containsKey("session")) {
                String session = bundle.getString("session");
                TextView tv_session = findViewById(R.id.tv_session);
                tv_session.setText(session);
            }
            if (bundle.containsKey("date")) {
                String date = bundle.getString("date");
                TextView tv_date = findViewById(R.id.tv_date);
                // The raw date string goes through getFormatedDate, so an unparseable value is
                // still shown exactly as received.
                tv_date.setText(getFormatedDate(date));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Parses with an English locale so the input digits and month names are read as English. When
     * a ParseException leaves date null, the original string is returned unchanged; otherwise the
     * date is re-rendered in Constants.DATE_DDMMMMYYYY with an Arabic locale, so month names
     * appear in Arabic.
     */
    public String getFormatedDate(String strDate) {
        SimpleDateFormat inputDateFormat = new SimpleDateFormat(Constants.DATE_TIME, new Locale("en"));
        Date date = null;
        try {
            date = inputDateFormat.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            return strDate;
        }
        SimpleDateFormat outputDate = new SimpleDateFormat(Constants.DATE_DDMMMMYYYY, new Locale("ar"));
        return outputDate.format(date);
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Unlike NewsActivity there is no task reset; this only closes the screen and plays the
        // slide animation.
        finish();
        overridePendingTransition(R.anim.right_left_in, R.anim.right_left_out);
    }

}
