/*
 * Shows the camels a participant can enter in one round of a race and lets them register or
 * unregister each one. onCreate reads the race and round from the intent extras, fills the header,
 * and starts a server load whose result fills the shared camels list that the adapter renders. A
 * row tap goes through onRegisterClick, which picks one of four dialogs from the camel's flags and
 * the remaining chances. Confirming a dialog sends a register or unregister request, and
 * registerCallback reloads the list after a successful reply. The camels list, the adapter and
 * remainingChances are shared between the network callbacks and the click handling.
 */
package ae.quadebex.smartrace.activities;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.adapters.CamelsRegisterAdapter;
import ae.quadebex.smartrace.api.ApiCallback;
import ae.quadebex.smartrace.api.ApiClient;
import ae.quadebex.smartrace.api.ApiService;
import ae.quadebex.smartrace.api.model.Camels;
import ae.quadebex.smartrace.api.model.Envelope;
import ae.quadebex.smartrace.models.Camel;
import ae.quadebex.smartrace.models.Round;
import ae.quadebex.smartrace.utils.AlertManager;
import ae.quadebex.smartrace.utils.ArabicLanguageWrapper;
import ae.quadebex.smartrace.utils.MyPreferences;
import ae.quadebex.smartrace.utils.ProgressManager;
import ae.quadebex.smartrace.utils.Utils;
import ae.quadebex.smartrace.viewmodel.RaceViewModel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Receives row taps from CamelsRegisterAdapter through onRegisterClick, with the adapter's index
 * into camels.
 */
public class CamelRegisterActivity extends AppCompatActivity implements CamelsRegisterAdapter.OnItemClickListener {
    Toolbar toolbar;
    TextView tv_noCamels, tv_chances;
    private RecyclerView rv_camels;
    CamelsRegisterAdapter adapter;
    ArrayList<Camel> camels;
    /**
     * The three ids stay 0 when the intent has no extras. remainingChances is overwritten by every
     * successful load and is read only when deciding whether unregistering is offered.
     */
    int eventId, raceId, roundId, remainingChances;

    @Override
    protected void attachBaseContext(Context base) {
        // The language wrapper is applied first and ViewPump wraps its result, so ViewPump works
        // on the already language-wrapped context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(ArabicLanguageWrapper.wrap(base)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camel_register);

        toolbar = findViewById(R.id.toolbar);
        final TextView tv_toolbar_title = toolbar.findViewById(R.id.tv_toolbar_title);

        final TextView tv_raceName = findViewById(R.id.tv_race);
        final TextView tv_title = findViewById(R.id.tv_title);
        final TextView tv_breed = findViewById(R.id.tv_breed);
        final TextView tv_gender = findViewById(R.id.tv_gender);
        final TextView tv_prize = findViewById(R.id.tv_prize);
        final TextView tv_ownerType = findViewById(R.id.tv_ownerType);
        tv_chances = findViewById(R.id.tv_chances);

        tv_noCamels = findViewById(R.id.tv_noCamels);

        setSupportActionBar(toolbar);
        // setSupportActionBar was called just before, so getSupportActionBar returns the toolbar
        // here; the layout's own title view is used instead of the default title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);

        rv_camels = findViewById(R.id.rv_camels);

        tv_toolbar_title.setText(getString(R.string.label_camel_registration_title));

        Bundle bundle = getIntent().getExtras();

        // Without extras nothing is loaded and the list stays empty. With extras, race and round
        // are used without null checks, so both must be present.
        if (bundle != null) {
            RaceViewModel.Race race = (RaceViewModel.Race) bundle.getSerializable("race");
            Round round = (Round) bundle.getSerializable("round");

            eventId = race.getEventId();
            raceId = race.getRaceId();
            roundId = round.getRoundId();

            tv_raceName.setText(race.getRaceName());
            tv_title.setText(round.getRoundName());

            // Breed, gender and prize are each hidden when their text is an empty string; isEmpty
            // is called directly, so each getter must return a non-null string.
            if (round.getBreed().isEmpty()) {
                tv_breed.setVisibility(View.GONE);
            } else {
                tv_breed.setVisibility(View.VISIBLE);
                tv_breed.setText(round.getBreed());
            }

            if (round.getGender().isEmpty()) {
                tv_gender.setVisibility(View.GONE);
            } else {
                tv_gender.setVisibility(View.VISIBLE);
                tv_gender.setText(round.getGender());
            }

            if (round.getPrize().isEmpty()) {
                tv_prize.setVisibility(View.GONE);
            } else {
                tv_prize.setVisibility(View.VISIBLE);
                tv_prize.setText(round.getPrize());
            }

            if (round.isIsSelfTrained()) {
                tv_ownerType.setVisibility(View.VISIBLE);
            } else {
                tv_ownerType.setVisibility(View.GONE);
            }

            // The request is only enqueued here. Its callback reads camels and adapter later,
            // after onCreate has returned, by which time both are created below.
            getCamelsForRegistration(true);
        }

        // The adapter keeps this same list instance; the callbacks clear and refill it in place
        // and notify the adapter rather than replacing the reference.
        camels = new ArrayList<>();

        adapter = new CamelsRegisterAdapter(camels, this);
        adapter.setOnItemClickListener(this);

        rv_camels.setAdapter(adapter);
    }

    /**
     * Adds nothing to the base behaviour, so returning to this screen does not reload the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Loads the round's camels for the stored participant; showProgress is false only for the
     * reload that follows a successful register or unregister.
     */
    private void getCamelsForRegistration(boolean showProgress) {
        if (showProgress)
            ProgressManager.showProgress(CamelRegisterActivity.this);

        int participantId = MyPreferences.getInstance(CamelRegisterActivity.this).getParticipantId();

        ApiClient.getClient(ApiService.class).getCamelsForRegistration(roundId, participantId).enqueue(new ApiCallback<Envelope<Camels>>(CamelRegisterActivity.this) {
            @Override
            public void onResponse(Call<Envelope<Camels>> call, Response<Envelope<Camels>> response) {
                super.onResponse(call, response);
                ProgressManager.dismissProgress();
                // Only HTTP 200 is handled here; any other code leaves the shown list and chance
                // text unchanged apart from the dismissed progress.
                if (response.code() == 200) {
                    // The list is emptied before the maintenance and success checks, so an
                    // unsuccessful envelope leaves the list empty without updating the empty-state
                    // views.
                    camels.clear();
                    adapter.notifyDataSetChanged();

                    Envelope<Camels> envelope = response.body();
                    // The maintenance flag takes priority: the app is left and the rest of the
                    // reply is ignored.
                    if (envelope.isInMaintenence()) {
                        Utils.exitTheAppFrom(CamelRegisterActivity.this);
                        return;
                    }
                    if (envelope.isSuccess()) {
                        Camels camelsObj = envelope.getData();

                        camels.addAll(camelsObj.getCamels());

                        // Exactly one of the empty message and the list is visible after a
                        // successful load.
                        if (camels.isEmpty()) {
                            tv_noCamels.setVisibility(View.VISIBLE);
                            rv_camels.setVisibility(View.GONE);
                        } else {
                            tv_noCamels.setVisibility(View.GONE);
                            rv_camels.setVisibility(View.VISIBLE);
                        }

                        adapter.notifyDataSetChanged();

                        // For example, a server count of 2 gives the label-you-have text, then 2,
                        // then the remaining-chances text, joined by single spaces and formatted
                        // with the device locale.
                        remainingChances = camelsObj.getRemainingChances();
                        tv_chances.setText(String.format(Locale.getDefault(), "%s %s %s", getString(R.string.label_you_have), remainingChances, getString(R.string.label_remaining_chances)));
                    }
                }
            }

            @Override
            public void onFailure(Call<Envelope<Camels>> call, Throwable t) {
                super.onFailure(call, t);
                ProgressManager.dismissProgress();
            }
        });
    }

    /**
     * Registering sends the event, race, round and camel ids, while unregistering sends only the
     * round and camel ids; both share registerCallback for the reply.
     */
    private void registerCamel(int camelId) {
        ProgressManager.showProgress(CamelRegisterActivity.this);

        ApiClient.getClient(ApiService.class).registerCamel(eventId, raceId, roundId, camelId).enqueue(registerCallback);
    }

    private void unRegisterCamel(int camelId) {
        ProgressManager.showProgress(CamelRegisterActivity.this);

        ApiClient.getClient(ApiService.class).unRegisterCamel(roundId, camelId).enqueue(registerCallback);
    }

    /**
     * Created once per activity instance as a field, so register and unregister replies are
     * handled the same way.
     */
    ApiCallback<Envelope> registerCallback = new ApiCallback<Envelope>(CamelRegisterActivity.this) {
        @Override
        public void onResponse(Call<Envelope> call, Response<Envelope> response) {
            super.onResponse(call, response);
            ProgressManager.dismissProgress();

            if (response.code() == 200) {
                // Only a successful envelope empties the list, and the reload refills it; a refusal
                // leaves the shown rows as they are.
                if (response.body().isSuccess()) {
                    // The rows are cleared before the success animation and the reload without a
                    // progress dialog; the refreshed rows and chance count then come only from the
                    // server.
                    camels.clear();
                    adapter.notifyDataSetChanged();
                    AlertManager.showSuccessAnimation(CamelRegisterActivity.this, getString(R.string.label_done));
                    getCamelsForRegistration(false);
                }
            }
        }

        @Override
        public void onFailure(Call<Envelope> call, Throwable t) {
            super.onFailure(call, t);
            ProgressManager.dismissProgress();
        }
    };

    /**
     * Closes the screen and applies the slide animation to the exit.
     */
    public void onBackClick(View view) {
        finish();
        overridePendingTransition(R.anim.right_left_in, R.anim.right_left_out);
    }

    @Override
    public void onBackPressed() {
        // The slide animation is applied after the activity is finished so it replaces the default
        // exit transition.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.right_left_in, R.anim.right_left_out);
    }

    /**
     * Blocked states win over registration state: a forbidden, banned or locked camel always gets
     * the information alert. Otherwise an unregistered camel gets the register prompt, and a
     * registered one gets the unregister prompt only while remainingChances is above 0. For
     * example, a registered camel with 0 chances left shows the limit alert. Registering does not
     * check the chance count.
     */
    @Override
    public void onRegisterClick(int position) {
        final Camel camel = camels.get(position);

        if (camel.isIsForbidden() || camel.isIsBanned() || camel.isLocked()) {
            showForbiddenAlert(position);
        } else {
            if (!camel.isIsRegistered()) {
                showRegisterAlert(position);
            } else {
                if (remainingChances > 0) {
                    showUnRegisterAlert(position);
                } else {
                    showNoChoiceAlert(position);
                }
            }
        }
    }

    /**
     * One-button information alert; the order of checks means a camel that is both forbidden and
     * locked shows the forbidden message.
     */
    public void showForbiddenAlert(int position) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the dialog supplies the container once the view is set
        // on the builder; the lint warning is suppressed for that reason.
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.alert_dialog, null);
        dialogBuilder.setView(dialogView);
        // Not cancelable, so the dialog closes only through its button.
        dialogBuilder.setCancelable(false);
        // The dialog is shown before its texts are set; the views are changed in place and the
        // open dialog shows the final values.
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        TextView tv_message = dialogView.findViewById(R.id.tv_message);
        Button bt_submit = dialogView.findViewById(R.id.bt_submit);
        Button bt_cancel = dialogView.findViewById(R.id.bt_cancel);

        bt_cancel.setVisibility(View.GONE);

        Camel camel = camels.get(position);


        tv_title.setText(getString(R.string.label_alert));

        if (camel.isIsForbidden()) {
            tv_message.setText(camel.getForbiddenMessage());
        } else if (camel.isIsBanned()) {
            // Banned camels use the same forbidden message; only locked camels have a separate
            // message.
            tv_message.setText(camel.getForbiddenMessage());
        } else if (camel.isLocked()) {
            tv_message.setText(camel.getLockMessage());
        }

        bt_submit.setText(getString(R.string.label_ok));

        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
    }

    public void showUnRegisterAlert(int position) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.alert_dialog, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        // The camel is looked up once when the dialog opens, and the listener below sends this
        // camel's id.
        final Camel camel = camels.get(position);

        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        TextView tv_message = dialogView.findViewById(R.id.tv_message);
        Button bt_submit = dialogView.findViewById(R.id.bt_submit);
        Button bt_cancel = dialogView.findViewById(R.id.bt_cancel);

        tv_title.setText(getString(R.string.label_unregister_title));
        // The camel's name is placed between the two message strings and coloured by
        // setColoredText.
        setColoredText(tv_message, String.format("%s %s %s", getString(R.string.message_want_to_unregister), camel.getCamelName(), getString(R.string.message_from_race)), camel.getCamelName());

        bt_submit.setText(getString(R.string.label_unregister));

        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is only enqueued; the dialog closes at once and the progress and
                // result handling come from registerCallback.
                unRegisterCamel(camel.getCamelId());
                alertDialog.cancel();
            }
        });

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
    }

    public void showRegisterAlert(int position) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.alert_dialog, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        final Camel camel = camels.get(position);

        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        TextView tv_message = dialogView.findViewById(R.id.tv_message);
        Button bt_submit = dialogView.findViewById(R.id.bt_submit);
        Button bt_cancel = dialogView.findViewById(R.id.bt_cancel);

        tv_title.setText(getString(R.string.label_register_title));
        setColoredText(tv_message, String.format("%s %s %s", getString(R.string.message_want_to_register), camel.getCamelName(), getString(R.string.message_to_race)), camel.getCamelName());

        bt_submit.setText(getString(R.string.label_register));

        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as unregistering: enqueue, then close; the reload after success
                // refreshes this camel's registered state.
                registerCamel(camel.getCamelId());
                alertDialog.cancel();
            }
        });

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
    }

    /**
     * Tells the user that no chances remain to unregister; the title and message are fixed
     * strings, with a single OK button.
     */
    public void showNoChoiceAlert(int position) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.alert_dialog, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        Camel camel = camels.get(position);

        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        TextView tv_message = dialogView.findViewById(R.id.tv_message);
        Button bt_submit = dialogView.findViewById(R.id.bt_submit);
        Button bt_cancel = dialogView.findViewById(R.id.bt_cancel);

        bt_cancel.setVisibility(View.GONE);

        tv_title.setText(getString(R.string.label_limit_exceeded_title));
        tv_message.setText(getString(R.string.label_limit_exceeded_message));

        bt_submit.setText(getString(R.string.label_ok));

        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
    }

    /**
     * Sets fullText and colours the first occurrence of subString. For example, if fullText were
     * "Do you want to register Najm to the race" and subString "Najm", indexOf returns 24 and the
     * span covers characters 24 to 28, end exclusive.
     */
    private void setColoredText(TextView valueTV, String fullText, String subString) {
        valueTV.setText(fullText, TextView.BufferType.SPANNABLE);
        // The cast depends on the SPANNABLE buffer type set just above, which makes getText return
        // a Spannable.
        Spannable spannable = (Spannable) valueTV.getText();
        // Callers build fullText from subString itself, so the name is present; only its first
        // occurrence is coloured.
        int i = fullText.indexOf(subString);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(CamelRegisterActivity.this, R.color.brownish_orange)), i, i + subString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Sets the spanned text again so the view shows the coloured span.
        valueTV.setText(spannable);
    }
}
