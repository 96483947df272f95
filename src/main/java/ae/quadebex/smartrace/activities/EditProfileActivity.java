/*
 * Shows the signed-in user's profile header and a two-tab pager (profile info and beneficiaries),
 * loading the data from the profile endpoint. getProfile shows a progress dialog and enqueues the
 * call. On a successful envelope, setData fills the header, writes the profile values into static
 * Constants fields, and only then builds the pager and selects the tab held in
 * selectedTabPosition. Through EventListenerChangePwd the activity opens the password, mobile
 * number, add-beneficiary and document screens. It also deletes a beneficiary, after which it
 * reloads the whole profile with the beneficiary tab selected.
 */
package ae.quadebex.smartrace.activities;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.api.ApiCallback;
import ae.quadebex.smartrace.api.ApiClient;
import ae.quadebex.smartrace.api.ApiService;
import ae.quadebex.smartrace.api.model.Beneficiary;
import ae.quadebex.smartrace.api.model.Envelope;
import ae.quadebex.smartrace.api.model.User;
import ae.quadebex.smartrace.fragments.BeneficiaryFragment;
import ae.quadebex.smartrace.fragments.ProfileInfoFragment;
import ae.quadebex.smartrace.interfaces.EventListenerChangePwd;
import ae.quadebex.smartrace.utils.AlertManager;
import ae.quadebex.smartrace.utils.ArabicLanguageWrapper;
import ae.quadebex.smartrace.utils.Constants;
import ae.quadebex.smartrace.utils.ProgressManager;
import ae.quadebex.smartrace.utils.Utils;
import ae.quadebex.smartrace.view.RoundedImageView;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class EditProfileActivity extends AppCompatActivity implements EventListenerChangePwd {

    TabLayout tabLayout;
    ViewPager viewPager;
    Toolbar toolbar;
    RoundedImageView riv_user;
    TextView tv_name, tv_active, tv_email;
    View view_horizontal, view_vertical;
    /**
     * Index of the tab to show once the pager is built: 0 is the profile tab, and
     * deleteBeneficiary sets 1, the beneficiary tab and second page added in
     * setupViewPager(ViewPager).
     */
    int selectedTabPosition = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language wrapper is applied to the incoming context first, and ViewPump then wraps
        // its result.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(ArabicLanguageWrapper.wrap(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        // Reset on every creation, so a recreated activity opens on the profile tab.
        selectedTabPosition = 0;

        riv_user = (RoundedImageView) findViewById(R.id.riv_user);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_active = (TextView) findViewById(R.id.tv_active);
        tv_email = (TextView) findViewById(R.id.tv_email);
        view_horizontal = (View) findViewById(R.id.view_horizontal);
        view_vertical = (View) findViewById(R.id.view_vertical);
        // The dividers stay hidden until setData has real values to show beside them.
        view_vertical.setVisibility(View.INVISIBLE);
        view_horizontal.setVisibility(View.INVISIBLE);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        setupToolbar();
        setupCollapsingToolbar();

        // The pager is not built here; it is created only after the profile arrives, inside
        // setData.
        getProfile();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // A static flag in Constants; clearing it before the refresh means the beneficiary tab is
        // rebuilt once each time the flag is set.
        if(Constants.isCompleteCreateBenficiary){
            Constants.isCompleteCreateBenficiary = false;
            // The pager's own beneficiary tab is detached and attached again, which rebuilds it.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof BeneficiaryFragment) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.detach(fragment);
                    ft.attach(fragment);
                    ft.commit();
                }
            }
        }
    }

    private void getProfile() {

        ProgressManager.showProgress(EditProfileActivity.this);

        ApiService service = ApiClient.getClient(ApiService.class);
        Call<Envelope<User>> call = service.getProfile();
        call.enqueue(new ApiCallback<Envelope<User>>(this) {
            @Override
            public void onResponse(@NonNull Call<Envelope<User>> call, @NonNull retrofit2.Response<Envelope<User>> response) {
                super.onResponse(call, response);
                ProgressManager.dismissProgress();
                // Only HTTP 200 is acted on here; any other code only dismisses the progress in
                // this method.
                if (response.code() == 200) {
                    Envelope<User> result = response.body();
                    // Maintenance takes priority: a body in maintenance mode exits the app even if
                    // it also reports success.
                    if(result.isInMaintenence())
                        Utils.exitTheAppFrom(EditProfileActivity.this);
                    else if (result.isSuccess())
                        setData(result.getData());
                    else
                        AlertManager.showNotificationAlert(EditProfileActivity.this, result.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Envelope<User>> call, @NonNull Throwable t) {
                super.onFailure(call, t);
                ProgressManager.dismissProgress();
            }
        });
    }

    private void setData(User user){

        view_vertical.setVisibility(View.VISIBLE);
        view_horizontal.setVisibility(View.VISIBLE);
        tv_name.setText(user.getParticipantName());
        tv_email.setText(user.getEmail());
        tv_active.setText(user.getStatus()+"");

        Picasso.with(EditProfileActivity.this)
                .load(user.getUserPhotoUrl())
                .placeholder(R.drawable.profile_icon)
                .into(riv_user);

        // Status id 1 gets the red icon and every other id, for example 2, gets the green one,
        // placed in the right-hand drawable slot of the status text.
        Drawable img = ContextCompat.getDrawable(EditProfileActivity.this, user.getStatusId() == 1 ? R.drawable.red_icon : R.drawable.green_icon);
        tv_active.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);

        // The user name starts with the country code, followed by "-"
        String userName = user.getUserName();
        // Requires a "-" in the user name: "AB-123" gives "AB", while a name without "-" makes
        // indexOf return -1 and substring throw.
        String code = userName.substring(0, userName.indexOf("-"));

        // These static fields are written before setupViewPager, so they are already set when the
        // tabs are created.
        Constants.commonProfileEmail = user.getEmail();
        Constants.commonProfileNumber = user.getMobileNumber();
        Constants.commonProfileCountry = code;
        Constants.commonProfileCountryResource = code;
        Constants.commonProfileUserNumber = user.getParticipantNumber() + "";
        // Stored in the Arabic long date form, or as received if it cannot be parsed.
        Constants.commonProfileExpiry = getFormattedDate(user.getExpiryDate());

        // Runs on every successful load, including the reload after a delete, so each time a fresh
        // adapter with new fragments replaces the old one.
        setupViewPager();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void setupCollapsingToolbar() {
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapse_toolbar);
        collapsingToolbarLayout.setTitleEnabled(false);
    }

    private void setupViewPager() {
        setupViewPager(viewPager);
        // Tabs are bound now and bound again through post, which runs after the current work on
        // the UI thread.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.post(new Runnable() {
            @Override
            public void run()
            {
                tabLayout.setupWithViewPager(viewPager);
            }
        });

        selectTabIndex();
    }

    private void selectTabIndex(){

        // Runs 100 ms later on the current thread's looper; setScrollPosition with true also
        // updates the selected tab, and setCurrentItem moves the pager to the same index.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tabLayout.setScrollPosition(selectedTabPosition, 0f, true);
                viewPager.setCurrentItem(selectedTabPosition);
            }
        }, 100);
    }

    private void setupToolbar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    private void setupViewPager(ViewPager viewPager) {

        // The order of addFrag fixes the indexes: 0 is ProfileInfoFragment and 1 is
        // BeneficiaryFragment.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new ProfileInfoFragment(), getString(R.string.label_profile_tab));
        adapter.addFrag(new BeneficiaryFragment(), getString(R.string.label_benf_tab));
        viewPager.setAdapter(adapter);
    }

    public void onBackClick(View view) {

        onBackPressed();
    }

    @Override
    public void changePwdButtonClicked() {
        // Starts the password screen with a fade-in/fade-out transition passed as the start
        // options bundle.
        Intent intent = new Intent(EditProfileActivity.this, ChangePasswordActivity.class);
        // To start activity
        Bundle bundle = ActivityOptions.makeCustomAnimation(EditProfileActivity.this, R.anim.fade_in, R.anim.fade_out).toBundle();
        startActivity(intent, bundle);
    }

    @Override
    public void updateProfileButtonClicked(String email, String mobile) {
        // Opens the mobile-number screen with the same fade transition as the password screen.
        Intent intent = new Intent(EditProfileActivity.this, ChangeMobileNumberActivity.class);
        // To start activity
        Bundle bundle = ActivityOptions.makeCustomAnimation(EditProfileActivity.this, R.anim.fade_in, R.anim.fade_out).toBundle();
        startActivity(intent, bundle);
    }

    @Override
    public void addBeneficiaryButtonClicked() {

        Intent intent = new Intent(EditProfileActivity.this, AddBeneficiaryActivity.class);
        startActivity(intent);
    }

    @Override
    public void deleteBeneficiaryButtonClicked(int beneficiaryId, Boolean isTemperory) {

        deleteBeneficiary(beneficiaryId, isTemperory);

    }

    @Override
    public void viewDocumentButtonClicked(Beneficiary beneficiary, Boolean isTemperory) {

        // These extras use the keys FileDownloadActivity reads; isFromInbox false sends it down
        // its beneficiary-document request path.
        Intent intent = new Intent(EditProfileActivity.this, FileDownloadActivity.class);
        intent.putExtra("documentId", beneficiary.getDocumentId());
        intent.putExtra("documentName", beneficiary.getDocumentName());
        intent.putExtra("documentType", beneficiary.getDocumentType());
        intent.putExtra("documentExtension", beneficiary.getDocumentExtension());
        intent.putExtra("isTemperory", isTemperory);
        intent.putExtra("isFromInbox", false);
        startActivity(intent);
    }

    private void deleteBeneficiary(int beneficiaryId, Boolean isTemperory) {

        ProgressManager.showProgress(EditProfileActivity.this);

        ApiService service = ApiClient.getClient(ApiService.class);
        Call<Envelope> call = service.deleteBeneficiary(beneficiaryId, isTemperory);
        call.enqueue(new ApiCallback<Envelope>(this) {
            @Override
            public void onResponse(@NonNull Call<Envelope> call, @NonNull Response<Envelope> response) {
                super.onResponse(call, response);
                ProgressManager.dismissProgress();
                if (response.code() == 200) {

                    Envelope result = response.body();
                    if (result.isSuccess()){

                        // On success the beneficiary tab is chosen and the profile reloaded, which
                        // rebuilds the pager and selects tab 1 once it exists.
                        selectedTabPosition = 1;
                        getProfile();

                    }else{

                        AlertManager.showNotificationAlert(EditProfileActivity.this, result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<Envelope> call, @NonNull Throwable t) {
                super.onFailure(call, t);
                ProgressManager.dismissProgress();
            }
        });

    }

    /**
     * Fragments and titles sit in two parallel lists filled only by addFrag, so page i has
     * fragment i and title i; the page count comes from the fragment list.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    public String getFormattedDate(String date) {
        // Parses with Constants.DATE_TIME in the device locale and formats with
        // Constants.DATE_MMMMDDYYYY in Arabic; on ParseException the input string is returned
        // unchanged.
        final SimpleDateFormat sdf1 = new SimpleDateFormat(Constants.DATE_TIME, Locale.getDefault());
        final SimpleDateFormat sdf2 = new SimpleDateFormat(Constants.DATE_MMMMDDYYYY, new Locale("ar"));
        try {
            return sdf2.format(sdf1.parse(date));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

}
