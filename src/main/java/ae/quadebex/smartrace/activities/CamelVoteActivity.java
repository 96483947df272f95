/*
 * Lists the camels registered in one race round and lets the user vote for one. onCreate reads the
 * race and round from the intent extras, fills the header and starts the load; each successful
 * load refills the shared camels list and rebuilds the adapter with the server's vote state. A
 * vote click posts the vote and, on success, reloads the whole list, so the totals always come
 * from the server. The sort popup reorders camels from camelsObject, which stays null until a load
 * succeeds.
 */
package ae.quadebex.smartrace.activities;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.adapters.CamelVoteAdapter;
import ae.quadebex.smartrace.api.ApiCallback;
import ae.quadebex.smartrace.api.ApiClient;
import ae.quadebex.smartrace.api.ApiService;
import ae.quadebex.smartrace.api.model.Camels;
import ae.quadebex.smartrace.api.model.Envelope;
import ae.quadebex.smartrace.application.Application;
import ae.quadebex.smartrace.models.Camel;
import ae.quadebex.smartrace.models.Round;
import ae.quadebex.smartrace.utils.AlertManager;
import ae.quadebex.smartrace.utils.ArabicLanguageWrapper;
import ae.quadebex.smartrace.utils.MyPreferences;
import ae.quadebex.smartrace.utils.ProgressManager;
import ae.quadebex.smartrace.viewmodel.RaceViewModel;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class CamelVoteActivity extends AppCompatActivity implements CamelVoteAdapter.OnItemClickListener {

    /**
     * These values double as the popup menu items' order values, which onSortClick passes straight
     * to getSortedCamels as the sort key.
     */
    private static final int SORT_BY_NECK = 0, SORT_BY_VOTE = 1;
    Toolbar toolbar;
    private RecyclerView rv_camels;
    CamelVoteAdapter adapter;
    TextView tv_totalVotes, tv_totalCamels, tv_noCamels;
    /**
     * totalVotes comes from the server on each load and is handed to the adapter; currentSortBy
     * holds the last sort key chosen and starts at neck.
     */
    int totalVotes, currentSortBy = SORT_BY_NECK;
    /**
     * currentSortOrder starts true and is toggled by onSortClick; isVoted comes from each load,
     * and isVoteAllowed from the round extra.
     */
    boolean isVoted, currentSortOrder = true, isVoteAllowed;
    int roundId;
    LinearLayout ll_voteContainer;
    /**
     * The adapter holds this same list instance, so loads and sorts refill it in place with clear
     * and addAll instead of replacing it.
     */
    ArrayList<Camel> camels;
    /**
     * Set on each successful load and kept so a sort can rebuild the list without another request.
     */
    Camels camelsObject;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The Arabic language wrapper is applied to the base context first, and the ViewPump
        // wrapper then wraps that result.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(ArabicLanguageWrapper.wrap(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camel_vote);

        toolbar = findViewById(R.id.toolbar);
        TextView tv_toolbarTitle = toolbar.findViewById(R.id.tv_toolbar_title);
        setSupportActionBar(toolbar);
        // The title comes from the custom TextView inside the toolbar, so the action bar's own
        // title is hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);

        TextView tv_raceName = findViewById(R.id.tv_race);
        TextView tv_roundName = findViewById(R.id.tv_title);
        TextView tv_breed = findViewById(R.id.tv_breed);
        TextView tv_gender = findViewById(R.id.tv_gender);
        TextView tv_prize = findViewById(R.id.tv_prize);
        TextView tv_ownerType = findViewById(R.id.tv_ownerType);
        rv_camels = findViewById(R.id.rv_camels);
        tv_totalVotes = findViewById(R.id.tv_totalVotes);
        tv_totalCamels = findViewById(R.id.tv_totalCamels);
        ll_voteContainer = findViewById(R.id.ll_voteContainer);
        tv_noCamels = findViewById(R.id.tv_noCamels);

        tv_toolbarTitle.setText(getString(R.string.label_camel_vote_title));

        Bundle bundle = getIntent().getExtras();
        // With no extras the header stays unfilled, nothing is requested, and the screen shows
        // only the empty adapter built below.
        if (bundle != null) {
            RaceViewModel.Race race = (RaceViewModel.Race) bundle.getSerializable("race");
            Round round = (Round) bundle.getSerializable("round");
            roundId = round.getRoundId();
            isVoteAllowed = round.isVoteAllowed();

            tv_raceName.setText(race.getRaceName());
            tv_roundName.setText(round.getRoundName());
            // Breed, gender and prize each hide their view when the round gives an empty string,
            // so blank labels take no space.
            if (round.getBreed().isEmpty())
                tv_breed.setVisibility(View.GONE);
            else {
                tv_breed.setVisibility(View.VISIBLE);
                tv_breed.setText(round.getBreed());
            }
            if (round.getGender().isEmpty())
                tv_gender.setVisibility(View.GONE);
            else {
                tv_gender.setVisibility(View.VISIBLE);
                tv_gender.setText(round.getGender());
            }
            if (round.getPrize().isEmpty())
                tv_prize.setVisibility(View.GONE);
            else {
                tv_prize.setVisibility(View.VISIBLE);
                tv_prize.setText(round.getPrize());
            }

            // The owner type label is shown only for self-trained rounds.
            if (round.isIsSelfTrained())
                tv_ownerType.setVisibility(View.VISIBLE);
            else
                tv_ownerType.setVisibility(View.GONE);

            // The request is only queued here; Retrofit delivers the callback later on the main
            // thread, after the list has been created below.
            getRegisteredCamels();
        }

        camels = new ArrayList<>();
        setAdapter();
    }

    /**
     * The adapter is given totalVotes, isVoted and isVoteAllowed when it is built, so it is
     * rebuilt after every load to show the new vote state. From onCreate it starts with zero votes
     * and isVoted false.
     */
    private void setAdapter() {
        adapter = new CamelVoteAdapter(camels, this, totalVotes, isVoted, isVoteAllowed);
        rv_camels.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void getRegisteredCamels() {
        ProgressManager.showProgress(this);
        int userId = MyPreferences.getInstance(this).getParticipantId();
        // A participant id of zero or less is sent as an empty string; for example 42 is sent as
        // "42" and 0 as "".
        String sUserId = userId > 0 ? String.valueOf(userId) : "";
        ApiClient.getClient(ApiService.class)
                .getRegisteredCamels(roundId, sUserId, Application.getAndroidId())
                .enqueue(new ApiCallback<Envelope<Camels>>(this) {
                    @Override
                    public void onResponse(Call<Envelope<Camels>> call, Response<Envelope<Camels>> response) {
                        super.onResponse(call, response);
                        ProgressManager.dismissProgress();
                        // Responses other than 200 only dismiss the progress here; anything
                        // further is left to ApiCallback.
                        if (response.code() == 200) {
                            Envelope<Camels> envelope = response.body();
                            if (envelope.isSuccess()) {
                                camels.clear();
                                camelsObject = envelope.getData();
                                camels.addAll(camelsObject.getCamels());
                                // An empty result swaps the list for the no-camels message, and a
                                // non-empty one swaps it back.
                                if (camels.isEmpty()) {
                                    tv_noCamels.setVisibility(View.VISIBLE);
                                    rv_camels.setVisibility(View.GONE);
                                } else {
                                    tv_noCamels.setVisibility(View.GONE);
                                    rv_camels.setVisibility(View.VISIBLE);
                                }
                                // isVoted and totalVotes must be read before setAdapter, because
                                // the new adapter takes their values when it is constructed.
                                isVoted = camelsObject.isVoted();
                                totalVotes = camelsObject.getTotalVotes();
                                int totalCamels = camels.size();

                                setAdapter();

                                tv_totalCamels.setText(totalCamels + " " + getString(R.string.label_participating_camels));
                                tv_totalVotes.setText(getString(R.string.label_total_votes) + ": " + totalVotes);
                                // The vote summary shows only after the user has voted and at
                                // least one vote exists; for example isVoted true with 0 votes
                                // keeps it hidden.
                                if (isVoted && totalVotes > 0)
                                    ll_voteContainer.setVisibility(View.VISIBLE);
                                else
                                    ll_voteContainer.setVisibility(View.GONE);
                            } else {
                                AlertManager.showNotificationAlert(CamelVoteActivity.this, envelope.getMessage());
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
     * On success this reloads the whole list instead of patching one row, so the vote flag and
     * totals always match the server.
     */
    private void postVote(int camelId, int registrationId) {
        ProgressManager.showProgress(this);
        int userId = MyPreferences.getInstance(this).getParticipantId();
        String sUserId = userId > 0 ? userId + "" : "";
        ApiClient.getClient(ApiService.class)
                .postVote(roundId, sUserId, Application.getAndroidId(), registrationId, camelId)
                .enqueue(new ApiCallback<Envelope>(this) {
                    @Override
                    public void onResponse(Call<Envelope> call, Response<Envelope> response) {
                        super.onResponse(call, response);
                        ProgressManager.dismissProgress();
                        if (response.code() == 200) {
                            Envelope envelope = response.body();
                            if (envelope.isSuccess()) {
                                getRegisteredCamels();
                            } else {
                                AlertManager.showNotificationAlert(CamelVoteActivity.this, envelope.getMessage());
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

    public void onBackClick(View view) {
        finish();
        overridePendingTransition(R.anim.right_left_in, R.anim.right_left_out);
    }

    public void onSortClick(View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Picking a new sort key starts at true; picking the same key again flips the
                // order. From the start state (neck, true), the first neck pick gives false, then
                // a vote pick gives true, and a second vote pick gives false. getOrder() serves as
                // the sort key, so the sort menu items share the SORT_BY_ numbering. Until a load
                // succeeds there is nothing to sort.
                if (camelsObject == null) return true;
                // Compared against the old currentSortBy; it is updated only after the sort, which
                // is what lets a repeated pick flip the order.
                currentSortOrder = currentSortBy != item.getOrder() || !currentSortOrder;
                camels.clear();
                // The sorted result is copied into the shared list so the existing adapter can
                // redraw without being rebuilt.
                camels.addAll(camelsObject.getSortedCamels(item.getOrder(), currentSortOrder));
                adapter.notifyDataSetChanged();

                currentSortBy = item.getOrder();
                return true;
            }
        });
        popupMenu.inflate(R.menu.sort);

        // Force the popup menu to show item icons
        try {
            // Reaches into PopupMenu's private mPopup field by reflection, because the public API
            // offers no call that forces icons to show.
            Field field = PopupMenu.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            Object menuPopupHelper = field.get(popupMenu);
            Class<?> classPopupHelper = menuPopupHelper.getClass();
            Method setForceIcons = classPopupHelper.getDeclaredMethod("setForceShowIcon", boolean.class);
            setForceIcons.invoke(menuPopupHelper, true);
        } catch (Exception e) {
            // If any step of the reflection throws, the menu is still shown, only without icons,
            // and the early return keeps it from being shown twice.
            popupMenu.show();
            return;
        }

        popupMenu.show();
    }

    @Override
    public void onVoteClick(int position) {
        // The position indexes the same list the adapter displays, so it points at the clicked
        // camel's ids in their current sorted order.
        postVote(camels.get(position).getCamelId(), camels.get(position).getRegistrationId());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the slide animation override makes leaving match
        // onBackClick.
        finish();
        overridePendingTransition(R.anim.right_left_in, R.anim.right_left_out);
    }
}
