/*
 * Shows the user's camels in a list filtered by an age category picked from a row of tabs. The
 * tabs are built from the age key-values in the stored settings, and tab position i maps to
 * key-value index i. Selecting a tab stores its position in a static field. When
 * Constants.isCamelTabSelected is set, it also takes that entry's id as ageId and calls getCamels,
 * which refills the shared camelList shown by the adapter created in onCreate. Loading on
 * visibility or resume runs only when the stored token is non-empty, and it is gated by the
 * isLoaded flag.
 */
package ae.quadebex.smartrace.fragments;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.adapters.CamelsAdapter;
import ae.quadebex.smartrace.api.ApiCallback;
import ae.quadebex.smartrace.api.ApiClient;
import ae.quadebex.smartrace.api.ApiService;
import ae.quadebex.smartrace.api.model.Camels;
import ae.quadebex.smartrace.api.model.Envelope;
import ae.quadebex.smartrace.api.model.Settings;
import ae.quadebex.smartrace.models.Camel;
import ae.quadebex.smartrace.utils.Constants;
import ae.quadebex.smartrace.utils.MyPreferences;
import ae.quadebex.smartrace.utils.Utils;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

public class CamelsFragment extends Fragment implements CamelsAdapter.OnItemClickListener{
    /**
     * Static, so the chosen tab outlives this fragment instance and is used to reselect that tab
     * when a new view is built.
     */
    public static int selectedTabCamelPosition;
    /**
     * Set true after a load started by setUserVisibleHint or onResume. Either method, called while
     * it is set, clears it instead of loading. Becoming invisible also clears it.
     */
    boolean  isLoaded;

    CamelsAdapter adapter;

    View loader;
    TextView tv_noCamels;
    RecyclerView rv_camels;

    /**
     * The same list object is handed to the adapter, so it is cleared and refilled in place and
     * then announced with notifyDataSetChanged.
     */
    ArrayList<Camel> camelList;
    TabLayout tabLayout;
    ArrayList<Settings.KeyValue> keyValues;
    Settings settings;

    /**
     * Stays 0 until a tab is selected while Constants.isCamelTabSelected is set, so a load started
     * by visibility or resume before that sends 0.
     */
    int ageId = 0;

    public CamelsFragment() {
    }

    public static CamelsFragment newInstance() {
        CamelsFragment fragment = new CamelsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        camelList = new ArrayList<>();
        // Built in onCreate rather than onCreateView, so the list and adapter survive the view
        // being destroyed and inflated again.
        adapter = new CamelsAdapter(camelList, getActivity());
        adapter.setOnItemClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_camels, container, false);


        rv_camels = view.findViewById(R.id.rv_camels);
        tv_noCamels = view.findViewById(R.id.tv_noCamels);


        loader = view.findViewById(R.id.loaderView);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rv_camels.setLayoutManager(mLayoutManager);
        rv_camels.setAdapter(adapter);
        settings = MyPreferences.getInstance(getActivity()).getSettings();
        // The cast requires getAge to return an ArrayList; any other List type throws
        // ClassCastException here. The size of this list sets the number of tabs.
        keyValues = (ArrayList<Settings.KeyValue>) settings.getAge();


        tabLayout = view.findViewById(R.id.tabs);

        // One placeholder view is used for every tab here. updateTabTextColors replaces each one
        // with a labelled view once the layout is attached.
        final View placeholderTabView = LayoutInflater.from(getContext()).inflate(R.layout.tab_small, null, false);


        for (int i = 0; i < keyValues.size(); i++) {

            tabLayout.addTab(tabLayout.newTab().setCustomView(placeholderTabView));
        }

        // Runs after the TabLayout is attached, then replaces the tab views and restores the
        // stored tab. getTabAt returns null if the stored position is not below the tab count, and
        // then no tab is selected.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {

                updateTabTextColors(view);
                if (tabLayout.getTabAt(selectedTabCamelPosition) != null)
                    tabLayout.getTabAt(selectedTabCamelPosition).select();

            }
        });

        // Repeats the restore one second later. If the tab is already selected, TabLayout reports
        // a reselect, which does nothing here, so no extra load starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (tabLayout.getTabAt(selectedTabCamelPosition) != null)
                    tabLayout.getTabAt(selectedTabCamelPosition).select();
            }
        }, 1000);


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // The position is stored before the flag check, so the choice is remembered even
                // when no load runs.
                selectedTabCamelPosition = tab.getPosition();

                if (Constants.isCamelTabSelected) {
                    // The tab position indexes keyValues directly; for example, the third tab
                    // (position 2) loads the camels for keyValues.get(2).getId().
                    ageId = keyValues.get(tab.getPosition()).getId();
                    getCamels();
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && !isLoaded) {
            try {
                // An empty token skips the load and leaves isLoaded false, so the next visibility
                // or resume tries again. Any exception, such as a null token, is printed and
                // swallowed.
                if (!MyPreferences.getInstance(getActivity()).getToken().isEmpty()) {
                    getCamels();
                    isLoaded = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            isLoaded = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Same guard as setUserVisibleHint. When a load has just run, the next resume clears the
        // flag instead of loading again.
        if (!isLoaded) {
            try {
                if (!MyPreferences.getInstance(getActivity()).getToken().isEmpty()) {
                    getCamels();
                    isLoaded = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            isLoaded = false;
        }
    }

    /**
     * For each tab, inflates tab_camel, sets its label from keyValues at the same index, and swaps
     * it in as the custom view. The container's background and height are set on every pass to the
     * same values. The view argument must be the fragment root, because the container is found
     * there.
     */
    private void updateTabTextColors(View view) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.tab_camel, null, false);
            LinearLayout ll_tab = tabView.findViewById(R.id.ll_tab);
            TextView tv_tab = tabView.findViewById(R.id.tv_tab);
            tv_tab.setText(keyValues.get(i).getName());

            ll_tab.setBackgroundResource(R.drawable.tab_selector_small);

            LinearLayout ll_tabContainer = view.findViewById(R.id.ll_tabContainer);

            ll_tabContainer.setBackgroundColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.athens_grey));
            ll_tabContainer.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.camel_tab_small_height);

            // Clearing the custom view first detaches the old view before the new one is set.
            Objects.requireNonNull(tabLayout.getTabAt(i)).setCustomView(null);
            Objects.requireNonNull(tabLayout.getTabAt(i)).setCustomView(tabView);
        }

        // Forces a redraw and a new layout pass so the swapped tab views and the changed container
        // height take effect.
        tabLayout.invalidate();
        tabLayout.requestLayout();
    }


    private void getCamels(){
        // The loader is hidden again in both onResponse and onFailure.
        loader.setVisibility(View.VISIBLE);
        ApiClient.getClient(ApiService.class)
                .getUserCamels(ageId)
                .enqueue(new ApiCallback<Envelope<Camels>>(getActivity()) {
                    @Override
                    public void onResponse(Call<Envelope<Camels>> call, Response<Envelope<Camels>> response) {
                        super.onResponse(call, response);
                        loader.setVisibility(View.GONE);
                        // Only status 200 is parsed. Any other status shows the empty message, and
                        // camelList keeps its earlier items behind the hidden list.
                        if (response.code() == 200) {
                            camelList.clear();
                            Envelope<Camels> envelope = response.body();

                            if (envelope.isInMaintenence()){
                                Utils.exitTheAppFrom(getActivity());
                                return;
                            }else {
                                // A null camels list shows the empty message. A non-null but empty
                                // list keeps the list visible with no rows.
                                if (envelope.getData().getCamels() != null) {
                                    camelList.addAll(envelope.getData().getCamels());
                                    tv_noCamels.setVisibility(View.GONE);
                                    rv_camels.setVisibility(View.VISIBLE);
                                } else {
                                    tv_noCamels.setVisibility(View.VISIBLE);
                                    rv_camels.setVisibility(View.GONE);
                                }
                            }

                        }else{
                            tv_noCamels.setVisibility(View.VISIBLE);
                            rv_camels.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                        // The tabs are made visible after any response, whatever its status.
                        tabLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(Call<Envelope<Camels>> call, Throwable t) {
                        super.onFailure(call, t);
                        // On failure only the loader is hidden; the list, the empty message and
                        // the tabs stay as they were.
                        loader.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onItemClick(int pos) {

    }
}
