package ae.quadebex.smartrace.activities;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.adapters.AccountsAdapter;
import ae.quadebex.smartrace.adapters.NewsPagerAdapter;
import ae.quadebex.smartrace.api.ApiCallback;
import ae.quadebex.smartrace.api.ApiClient;
import ae.quadebex.smartrace.api.ApiService;
import ae.quadebex.smartrace.api.GETRestAPIRequest;
import ae.quadebex.smartrace.api.RESTAPICompleted;
import ae.quadebex.smartrace.api.model.Envelope;
import ae.quadebex.smartrace.api.model.User;
import ae.quadebex.smartrace.database.DbHelper;
import ae.quadebex.smartrace.fragments.CamelsFragment;
import ae.quadebex.smartrace.fragments.FeedsFragment;
import ae.quadebex.smartrace.fragments.InboxFragment;
import ae.quadebex.smartrace.fragments.NewsFragment;
import ae.quadebex.smartrace.fragments.PrizeFragment;
import ae.quadebex.smartrace.fragments.RaceFragment;
import ae.quadebex.smartrace.utils.AlertManager;
import ae.quadebex.smartrace.utils.ArabicLanguageWrapper;
import ae.quadebex.smartrace.utils.Constants;
import ae.quadebex.smartrace.utils.MyPreferences;
import ae.quadebex.smartrace.utils.ProgressManager;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Main screen: the app's tabs, with the races filter and date jump, profile links and the saved
 * accounts in the toolbar. Logged-in users get News, Camels, Races, Inbox, Prizes and Feeds; guests
 * get News, Races and Feeds.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Tab opened on start and updated on every tab change. LoginActivity sets 1 (guest) or 2
     * (logged in); the initial 2 opens Races for a user coming from the splash.
     */
    public static int selectedTabPosition = 2;
    /**
     * Positions of the logged-in tabs that need a token.
     */
    private static final int TAB_CAMELS = 1, TAB_INBOX = 3;

    public interface OnFilterClickListener {
        void onFilterClick();
    }

    Toolbar toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;
    DbHelper dbHelper;
    OnFilterClickListener filterListener;
    boolean isLoggedIn;
    int raceTab;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(ArabicLanguageWrapper.wrap(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        TextView tv_title = toolbar.findViewById(R.id.tv_toolbar_title);
        tv_title.setText(getString(R.string.smart_race));
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);

        dbHelper = DbHelper.getInstance(this);
        isLoggedIn = !MyPreferences.getInstance(this).getToken().isEmpty();
        setupViewPager();

        if (isLoggedIn) {
            getMaxCount();
            getUnreadCounts();
        }
    }

    private void setupViewPager() {
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);

        NewsPagerAdapter adapter = new NewsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(NewsFragment.newInstance(), getString(R.string.label_news));
        if (isLoggedIn)
            adapter.addFragment(CamelsFragment.newInstance(), getString(R.string.main_tab_camels));
        adapter.addFragment(RaceFragment.newInstance(), getString(R.string.main_tab_races));
        if (isLoggedIn) {
            adapter.addFragment(InboxFragment.newInstance(), getString(R.string.main_tab_inbox));
            adapter.addFragment(PrizeFragment.newInstance(), getString(R.string.main_tab_prizes));
        }
        adapter.addFragment(FeedsFragment.newInstance(), getString(R.string.main_tab_feeds));
        raceTab = isLoggedIn ? 2 : 1;

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(selectedTabPosition);
        onTabShown(selectedTabPosition);

        // Added after the first selection, so only the user's tab changes reach it.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onTabShown(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Stores the tab and sets the flags the Camels and Inbox fragments read.
     */
    private void onTabShown(int position) {
        selectedTabPosition = position;
        Constants.isCamelTabSelected = isLoggedIn && position == TAB_CAMELS;
        Constants.isInboxSelected = isLoggedIn && position == TAB_INBOX;
        Constants.inboxTabClick = Constants.isInboxSelected;
        showInboxCount();
        invalidateOptionsMenu();
    }

    /**
     * Shows the unread total on the Inbox tab, e.g. "Inbox (3)".
     */
    private void showInboxCount() {
        if (!isLoggedIn)
            return;
        MyPreferences.commonMessageCount = MyPreferences.commonInboxMessageCount
                + MyPreferences.commonNotificationMessageCount;
        String title = getString(R.string.main_tab_inbox);
        if (MyPreferences.commonMessageCount > 0)
            title += " (" + MyPreferences.commonMessageCount + ")";
        Objects.requireNonNull(tabLayout.getTabAt(TAB_INBOX)).setText(title);
    }

    public void setFilterListener(OnFilterClickListener listener) {
        filterListener = listener;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean onRaces = selectedTabPosition == raceTab;
        menu.findItem(R.id.action_filter).setVisible(onRaces);
        menu.findItem(R.id.action_date).setVisible(onRaces);
        menu.findItem(R.id.action_profile).setVisible(isLoggedIn);
        menu.findItem(R.id.action_edit_profile).setVisible(isLoggedIn);
        menu.findItem(R.id.action_accounts).setVisible(isLoggedIn);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_filter) {
            if (filterListener != null)
                filterListener.onFilterClick();
        } else if (id == R.id.action_date) {
            showDatePicker();
        } else if (id == R.id.action_profile) {
            startActivity(new Intent(this, ProfileActivity.class));
        } else if (id == R.id.action_edit_profile) {
            startActivity(new Intent(this, EditProfileActivity.class));
        } else if (id == R.id.action_accounts) {
            showAccounts();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * The picked date goes to the Races tab as MM-dd-yyyy, the format RaceFragment compares with.
     */
    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, (view, year, month, day) -> {
            calendar.set(year, month, day);
            RaceFragment raceFragment = findTab(RaceFragment.class);
            if (raceFragment != null)
                raceFragment.goToDate(new SimpleDateFormat(Constants.DATE_MMDDYYYY, new Locale("en"))
                        .format(calendar.getTime()));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * The pager's own instance of a tab; after a recreation it is the restored fragment, not the
     * one built in setupViewPager.
     */
    private <T extends Fragment> T findTab(Class<T> type) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment))
                return type.cast(fragment);
        }
        return null;
    }

    /**
     * Saved accounts from the database: a tap switches, the swipe action removes (or logs out of
     * the current account), and the button adds one up to the server's maximum.
     */
    private void showAccounts() {
        List<User> users = dbHelper.getAllUsers();
        AccountsAdapter adapter = new AccountsAdapter(this, users, true);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.main_action_accounts)
                .setView(recyclerView)
                .setPositiveButton(R.string.main_add_account, (d, which) -> {
                    if (users.size() < MyPreferences.getInstance(this).getMaxCount()) {
                        startActivity(new Intent(this, LoginActivity.class));
                        // LoginActivity opens a new main screen after the login.
                        finish();
                    } else {
                        AlertManager.showNotificationAlert(this, getString(R.string.main_max_accounts));
                    }
                })
                .show();

        adapter.setOnItemClickListener(new AccountsAdapter.OnItemClickListener() {
            @Override
            public void onSwitchClick(int position) {
                dialog.dismiss();
                switchAccount(users.get(position));
            }

            @Override
            public void onDeleteClick(int position) {
                User user = users.get(position);
                dbHelper.deleteUser(user.getUserId());
                // The adapter marks the current account by participant id.
                if (user.getParticipantId() == MyPreferences.getInstance(MainActivity.this).getParticipantId()) {
                    dialog.dismiss();
                    logout();
                } else {
                    users.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Checks the saved token first, then reloads the main screen as that user.
     */
    private void switchAccount(User user) {
        ProgressManager.showProgress(this);
        ApiClient.getClient(ApiService.class)
                .validateUserToken(user.getToken())
                .enqueue(new ApiCallback<Envelope>(this) {
                    @Override
                    public void onResponse(Call<Envelope> call, Response<Envelope> response) {
                        super.onResponse(call, response);
                        ProgressManager.dismissProgress();
                        if (response.code() == 200) {
                            Envelope envelope = response.body();
                            if (envelope.isSuccess()) {
                                MyPreferences.getInstance(MainActivity.this).setUser(user);
                                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                AlertManager.showNotificationAlert(MainActivity.this, envelope.getMessage());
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

    /**
     * Same as RaceFragment's logout: clear the session and start login in a cleared task.
     */
    private void logout() {
        MyPreferences.getInstance(this).clear();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    /**
     * The number of accounts that may be saved; the server sends it as a number (a Double to Gson).
     */
    private void getMaxCount() {
        ApiClient.getClient(ApiService.class)
                .getMaxCount()
                .enqueue(new ApiCallback<Envelope>(this) {
                    @Override
                    public void onResponse(Call<Envelope> call, Response<Envelope> response) {
                        super.onResponse(call, response);
                        if (response.code() == 200 && response.body().isSuccess()) {
                            MyPreferences.getInstance(MainActivity.this)
                                    .setMaxCount(((Double) response.body().getData()).intValue());
                        }
                    }
                });
    }

    /**
     * Reads the two inbox lists InboxFragment shows and counts their unread messages.
     */
    private void getUnreadCounts() {
        new GETRestAPIRequest(this, new UnreadCounter(true),
                "https://inbox-service.example/service/api/News/getNotificationList").execute("HIGH");
        new GETRestAPIRequest(this, new UnreadCounter(false),
                "https://inbox-service.example/service/api/News/getMessageList").execute("HIGH");
    }

    /**
     * Fills one unread count from data.Messages[].isRead, then redraws the Inbox badges.
     */
    private class UnreadCounter implements RESTAPICompleted {
        private final boolean isNotifications;

        UnreadCounter(boolean isNotifications) {
            this.isNotifications = isNotifications;
        }

        @Override
        public void onGETAPIRequestComplete(Boolean success, String result) {
            if (!success)
                return;
            int unread = 0;
            try {
                JSONArray messages = new JSONObject(result).getJSONObject("data").optJSONArray("Messages");
                for (int i = 0; i < messages.length(); i++) {
                    if (!Boolean.parseBoolean(messages.getJSONObject(i).optString("isRead")))
                        unread++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (isNotifications)
                MyPreferences.commonNotificationMessageCount = unread;
            else
                MyPreferences.commonInboxMessageCount = unread;

            showInboxCount();
            InboxFragment inboxFragment = findTab(InboxFragment.class);
            if (inboxFragment != null && inboxFragment.getView() != null)
                inboxFragment.reFreshNotificcation();
        }

        @Override
        public void onPOSTAPIRequestComplete(Boolean success, String result) {
        }
    }
}
