/*
 * Shows a race's rounds, each followed by its camels, in one list. The list starts from the rounds
 * passed in at creation and is replaced with the server's rounds on every resume. populateData
 * builds the rows in roundViewObject, and a click on a round row opens either the vote screen or
 * the register screen, each given the race and the chosen round.
 */
package ae.quadebex.smartrace.fragments;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.activities.CamelRegisterActivity;
import ae.quadebex.smartrace.activities.CamelVoteActivity;
import ae.quadebex.smartrace.adapters.RoundAdapter;
import ae.quadebex.smartrace.api.ApiCallback;
import ae.quadebex.smartrace.api.ApiClient;
import ae.quadebex.smartrace.api.ApiService;
import ae.quadebex.smartrace.api.model.Envelope;
import ae.quadebex.smartrace.api.model.RaceDetail;
import ae.quadebex.smartrace.models.Camel;
import ae.quadebex.smartrace.models.Round;
import ae.quadebex.smartrace.utils.ProgressManager;
import ae.quadebex.smartrace.utils.Utils;
import ae.quadebex.smartrace.viewmodel.RaceViewModel;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class RoundsFragment extends Fragment implements RoundAdapter.OnItemClickListener {

    private static final String ARG_ROUNDS = "rounds";

    /**
     * Rounds from the arguments. They must be present, since onCreate hands them straight to
     * populateData, which iterates over them.
     */
    ArrayList<Round> rounds;
    /**
     * Flattened rows, each Round followed by its Camel objects; the adapter is built on this list
     * before the arguments are read.
     */
    ArrayList<Object> roundViewObject;
    RecyclerView recyclerView;
    RoundAdapter adapter;
    RaceViewModel.Race race;

    private static final String ARG_RACE = "race";

    public RoundsFragment() {
    }

    public static RoundsFragment newInstance(RaceViewModel.Race race, ArrayList<Round> rounds) {
        RoundsFragment fragment = new RoundsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ROUNDS, rounds);
        args.putSerializable(ARG_RACE, race);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roundViewObject = new ArrayList<>();
        adapter = new RoundAdapter(roundViewObject, getActivity());
        adapter.setOnItemClickListener(this);

        if (getArguments() != null) {
            rounds = (ArrayList<Round>) getArguments().getSerializable(ARG_ROUNDS);
            race = (RaceViewModel.Race) getArguments().getSerializable(ARG_RACE);
        }

        // Shows the passed rounds at once; the server reply started in onResume later replaces
        // them.
        populateData(rounds);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches again on every resume, so coming back from the vote or register screen shows
        // fresh rounds.
        getRaceDetail();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_round, container, false);
        recyclerView = rootView.findViewById(R.id.rv_round);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getActivity(), CamelVoteActivity.class);
        Bundle sendBundle = new Bundle();
        sendBundle.putSerializable("race", race);
        sendBundle.putSerializable("round", (Round) (roundViewObject.get(position)));
        intent.putExtras(sendBundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.left_right_in, R.anim.left_right_out);
    }

    @Override
    public void onRegisterClick(int position) {
        Intent intent = new Intent(getActivity(), CamelRegisterActivity.class);
        Bundle sendBundle = new Bundle();
        sendBundle.putSerializable("race", race);
        sendBundle.putSerializable("round", (Round) (roundViewObject.get(position)));
        intent.putExtras(sendBundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.left_right_in, R.anim.left_right_out);
    }

    /**
     * Clears and rebuilds the rows from rounds. A round with a null camel list is given an empty
     * one, so it still shows with no camels. Only the last camel of each round is marked, found by
     * equals against the list's last element, and the other camels keep their flag as it is.
     * Example: round A with camels x and y and round B with none give A, x, y (last), B.
     */
    private void populateData(ArrayList<Round> rounds) {
        roundViewObject.clear();
        for (Round round : rounds) {
            roundViewObject.add(round);
            if (round.getCamels() == null)
                round.setCamels(new ArrayList<>());

            for (Camel camel : round.getCamels()) {

                if (round.getCamels().get(round.getCamels().size() - 1).equals(camel))
                    camel.setLast(true);

                roundViewObject.add(camel);
            }
        }

        adapter.notifyDataSetChanged();
    }


    private void getRaceDetail() {
        ApiService apiService = ApiClient.getClient(ApiService.class);
        apiService.getRounds(race.getRaceId())
                .enqueue(new ApiCallback<Envelope<RaceDetail>>(getActivity()) {
                    @Override
                    public void onResponse(Call<Envelope<RaceDetail>> call, Response<Envelope<RaceDetail>> response) {
                        super.onResponse(call, response);
                        // The progress indicator is dismissed whatever the reply is, and also on
                        // failure.
                        ProgressManager.dismissProgress();
                        if (response.code() == 200) {
                            Envelope<RaceDetail> envelope = response.body();

                            // A 200 reply that is neither in maintenance nor successful keeps the
                            // current rows, and so does any other status.
                            if (envelope.isInMaintenence())
                                Utils.exitTheAppFrom(getActivity());
                            else if (envelope.isSuccess()) {
                                RaceDetail raceDetail = envelope.getData();
                                populateData(raceDetail.getRounds());
                            }
                        }
                    }


                    @Override
                    public void onFailure(Call<Envelope<RaceDetail>> call, Throwable t) {
                        super.onFailure(call, t);
                        ProgressManager.dismissProgress();
                    }
                });
    }

}
