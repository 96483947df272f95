/*
 * Shows two lists behind tabs titled from R.array.menu_inbox: position 0 loads notifications and
 * position 1 loads messages. Selecting a tab or becoming visible clears the shared inboxList,
 * shows the loader and starts a GET request. The request's reply comes back to
 * onGETAPIRequestComplete, which parses the JSON into header and content pairs in that list and
 * may then call a mark-read endpoint. Unread counts live in static MyPreferences fields. The
 * mark-read replies zero them, and updateTabTextColors draws the tab badges from them. The adapter
 * calls back into clickLinkButton and clickDocumentButton.
 */
package ae.quadebex.smartrace.fragments;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.activities.FileDownloadActivity;
import ae.quadebex.smartrace.adapters.CamelsAdapter;
import ae.quadebex.smartrace.adapters.InboxAdapter;
import ae.quadebex.smartrace.api.ApiCallback;
import ae.quadebex.smartrace.api.ApiClient;
import ae.quadebex.smartrace.api.ApiService;
import ae.quadebex.smartrace.api.GETRestAPIRequest;
import ae.quadebex.smartrace.api.RESTAPICompleted;
import ae.quadebex.smartrace.api.model.Envelope;
import ae.quadebex.smartrace.interfaces.EventListenerInboxItemClicked;
import ae.quadebex.smartrace.models.InboxList;
import ae.quadebex.smartrace.models.Inbox_content_items;
import ae.quadebex.smartrace.models.inbox_header;
import ae.quadebex.smartrace.utils.Constants;
import ae.quadebex.smartrace.utils.MyPreferences;
import ae.quadebex.smartrace.utils.Utils;

import android.content.Intent;
import android.net.Uri;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class InboxFragment extends Fragment implements CamelsAdapter.OnItemClickListener, RESTAPICompleted,  EventListenerInboxItemClicked {
    /**
     * Static, so it outlives the fragment. When a view is built, a stored 0 is changed to 1 before
     * the tab is reselected.
     */
    public static int selectedTabInboxPosition;
    InboxAdapter adapter;
    View loader;
    RecyclerView recyclerView;
    ArrayList<InboxList> inboxList;
    /**
     * One tab is added per title, so the tab count equals titles.length and tab index i labels
     * itself with titles[i].
     */
    String []titles;
    TextView tv_noMessages;
    View rootView;

    TabLayout tabLayout;
    /** The list request under way; a newer one cancels it, so its reply never reaches the list. */
    GETRestAPIRequest pendingRequest;

    public InboxFragment() {
    }

    public static InboxFragment newInstance() {
        InboxFragment fragment = new InboxFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once in onCreate and shared with the adapter; every load clears and refills this
        // same list.
        inboxList = new ArrayList<>();
        adapter = new InboxAdapter(inboxList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_inbox, container, false);

        // Kept so reFreshNotificcation can redraw the tabs after onCreateView has returned.
        rootView = view;
        recyclerView = view.findViewById(R.id.rv_inbox);
        loader = view.findViewById(R.id.loaderView);
        tabLayout = view.findViewById(R.id.tabs);

        tv_noMessages = view.findViewById(R.id.tv_noMessages);
        titles = getResources().getStringArray(R.array.menu_inbox);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Registers this fragment to receive the adapter's link and document button clicks.
        adapter.EventListenerInboxItemClicked(this);


        final View placeholderTabView = LayoutInflater.from(getContext()).inflate(R.layout.tab_small, null, false);

        for (int i = 0; i < titles.length; i++) {

            tabLayout.addTab(tabLayout.newTab().setCustomView(placeholderTabView));
        }

        // Runs after the TabLayout is attached, rebuilds the tab views with badges, then restores
        // the selection. Because 0 is turned into 1 first, leaving on the notifications tab
        // reopens on the messages tab.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {

                updateTabTextColors(view);
                if(selectedTabInboxPosition== 0)
                    selectedTabInboxPosition = 1;

                tabLayout.getTabAt(selectedTabInboxPosition).select();
            }
        });


        // Repeats the restore one second later. If that tab is already selected, TabLayout reports
        // a reselect, which does nothing here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if(selectedTabInboxPosition== 0)
                    selectedTabInboxPosition = 1;

                tabLayout.getTabAt(selectedTabInboxPosition).select();
            }
        }, 1000);


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Position 0 loads notifications and position 1 loads messages. Any other position
                // is only stored.
                selectedTabInboxPosition = tab.getPosition();

                if (selectedTabInboxPosition == 0){
                    getNotificationList();
                }else if (selectedTabInboxPosition == 1){
                    getInbox();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                // When a tab is left, the badges are redrawn only if Constants.inboxTabClick is
                // set and that tab's count is already 0. This removes a badge after a mark-read
                // reply has reset its count.
                int position = tab.getPosition();
                if(position == 1 && Constants.inboxTabClick){

                    if(MyPreferences.commonInboxMessageCount == 0) {
                        updateTabTextColors(view);
                    }
                }else if (position == 0 && Constants.inboxTabClick){

                    if(MyPreferences.commonNotificationMessageCount == 0){
                    updateTabTextColors(view);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        return view;
    }

    /**
     * For each tab, inflates tab_small and fills its badge from the matching static count: tab 0
     * uses the notification count and tab 1 the message count. It then sets the title and swaps
     * the view in as the tab's custom view. The view argument must be the fragment root, where the
     * container is found.
     */
    private void updateTabTextColors(View view) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.tab_small, null, false);
            LinearLayout ll_tab = tabView.findViewById(R.id.ll_tab);
            TextView tv_badge = ll_tab.findViewById(R.id.tab_badge);

            if (i == 0) {
                String count = String.valueOf(MyPreferences.commonNotificationMessageCount);

                if(MyPreferences.commonNotificationMessageCount == 0) {
                    // INVISIBLE still keeps the badge in the layout, so clearing the text and the
                    // padding shrinks it; a count such as 3 instead shows "3" with 20 px side
                    // padding.
                    tv_badge.setVisibility(View.INVISIBLE);
                    tv_badge.setText(null);
                    tv_badge.setPadding(0, 0, 0, 0);
                }
                else {
                    tv_badge.setVisibility(View.VISIBLE);
                    tv_badge.setPadding(20, 1, 20, 1);
                    tv_badge.setText(count);
                }

            }else if (i == 1){
                String count = String.valueOf(MyPreferences.commonInboxMessageCount);
                if(MyPreferences.commonInboxMessageCount == 0) {
                    tv_badge.setVisibility(View.INVISIBLE);
                    tv_badge.setText(null);
                    tv_badge.setPadding(0, 0, 0, 0);
                }
                else {
                    tv_badge.setVisibility(View.VISIBLE);
                    tv_badge.setPadding(20, 1, 20, 1);
                    tv_badge.setText(count);
                }
            }

            TextView tv_tab = tabView.findViewById(R.id.tv_tab);
            // With the tab count equal to titles.length, i is always below the length, so the
            // modulo leaves it unchanged; for example, 1 % 2 = 1.
            tv_tab.setText(titles[i % titles.length]);

            ll_tab.setBackgroundResource(R.drawable.tab_selector_small);

            LinearLayout ll_tabContainer = view.findViewById(R.id.ll_tabContainer);
            ll_tabContainer.setBackgroundColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.athens_grey));
            ll_tabContainer.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.camel_tab_small_height);

            // Clearing the custom view first detaches the old view before the new one is set.
            Objects.requireNonNull(tabLayout.getTabAt(i)).setCustomView(null);
            Objects.requireNonNull(tabLayout.getTabAt(i)).setCustomView(tabView);
        }

        tabLayout.invalidate();
        tabLayout.requestLayout();
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads the selected tab each time the fragment becomes visible; there is no once-only
        // guard.
        if (isVisibleToUser) {
            if(selectedTabInboxPosition == 0) {
                getNotificationList();
            }
            else if (selectedTabInboxPosition == 1) {
                getInbox();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Redraws the badges from the current static counts, using the root view kept in onCreateView,
     * so the view must already exist.
     */
    public void reFreshNotificcation(){
        updateTabTextColors(rootView);

    }
    public void getInbox() {
        tabLayout.setVisibility(View.VISIBLE);
        // The old rows are removed before the request starts, so no stale entries show while the
        // loader is visible.
        inboxList.clear();
        adapter.notifyDataSetChanged();
        loader.setVisibility(View.VISIBLE);

        // This fragment is passed as the RESTAPICompleted listener, so the reply arrives in
        // onGETAPIRequestComplete.
        GETRestAPIRequest getRestAPIRequest =
                new GETRestAPIRequest(getActivity(),
                        this,
                        "https://inbox-service.example/service/api/News/getMessageList");
        if (pendingRequest != null) pendingRequest.cancel(false);
        pendingRequest = getRestAPIRequest;
        getRestAPIRequest.execute("HIGH");
    }

    /**
     * Same flow as getInbox but for the notification list. Both methods share pendingRequest, so
     * switching tabs cancels whichever list request is still running.
     */
    public void getNotificationList(){
        tabLayout.setVisibility(View.VISIBLE);
        inboxList.clear();
        adapter.notifyDataSetChanged();
        loader.setVisibility(View.VISIBLE);
        GETRestAPIRequest getRestAPIMessagesRequest =
                new GETRestAPIRequest(getActivity(),
                        this,
                        "https://inbox-service.example/service/api/News/getNotificationList");
        if (pendingRequest != null) pendingRequest.cancel(false);
        pendingRequest = getRestAPIMessagesRequest;
        getRestAPIMessagesRequest.execute("HIGH");
    }

    /**
     * Does nothing: this fragment only issues GET requests.
     */
    @Override
    public void onPOSTAPIRequestComplete(Boolean success, String result) {

    }

    /**
     * Hides the loader on both outcomes. On failure the list stays empty, because the caller
     * cleared it, and the empty message is shown.
     */
    @Override
    public void onGETAPIRequestComplete(Boolean success, String result) {
        tabLayout.setVisibility(View.VISIBLE);
        loader.setVisibility(View.GONE);
        if (success) {
            // Hidden before parsing; getMessageListFromJSON shows it again when no rows result or
            // the JSON cannot be read.
            tv_noMessages.setVisibility(View.GONE);
            getMessageListFromJSON(result);
            // Only the selected tab's request reaches here, as switching cancels the other. The
            // read call runs only when Constants.inboxTabClick is set and that tab's static count
            // is non-zero.
            if (selectedTabInboxPosition == 0 && Constants.inboxTabClick) {
                if(MyPreferences.commonNotificationMessageCount != 0) {
                    setNotificationAsRead();
                }
            }
            else if (selectedTabInboxPosition == 1 && Constants.inboxTabClick
                    && MyPreferences.commonInboxMessageCount != 0) {
                setMessageAsRead();
            }

        }else{
            tv_noMessages.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects a root object whose "data" object holds a "Messages" array. Each message appends two
     * entries: a header carrying messageDate, then a content item with the remaining fields. For
     * example, 3 messages give 6 entries, with a header at each even index. Entries are appended
     * without clearing, so the caller clears the list first.
     */
    public void getMessageListFromJSON(String RequestSTR) {
        try {
            JSONObject jObject = new JSONObject(RequestSTR);
            JSONObject dataObject = jObject.getJSONObject("data");


            // A data object without Messages throws JSONException and shows the empty message.
            JSONArray value_data = dataObject.getJSONArray("Messages");

            for (int i = 0; i < value_data.length(); i++) {
                JSONObject meMessageObject = value_data.getJSONObject(i);

                inbox_header inbox_header = new inbox_header();
                Inbox_content_items inbox_content_items = new Inbox_content_items();

                String DateStr = meMessageObject.optString("messageDate");
                inbox_header.setHeader(DateStr);

                // messageId is read as text and parsed, so it must be an integer. If it is not,
                // parseInt throws NumberFormatException, which the JSONException handler below
                // does not catch.
                int messageID = Integer.parseInt(meMessageObject.optString("messageId"));
                String messageTitle = meMessageObject.optString("messageTitle");
                String message = meMessageObject.optString("message");
                String documentExtension = meMessageObject.optString("documentExtension");
                String externalLink = meMessageObject.optString("externalLink");
                String documentName =  meMessageObject.optString("documentName");
                String externalLinkName =  meMessageObject.optString("externalLinkName");

                // parseBoolean is true only for the text "true" in any case; any other value,
                // including a missing key, gives false.
                Boolean isActive = Boolean.parseBoolean(meMessageObject.optString("isActive"));
                Boolean isRead = Boolean.parseBoolean(meMessageObject.optString("isRead"));


                inbox_content_items.setId(messageID);
                inbox_content_items.setTitle(messageTitle);
                inbox_content_items.setMsg_details(message);
                inbox_content_items.setDocumentExtension(documentExtension);
                inbox_content_items.setIsRead(isRead);
                inbox_content_items.setIsActive(isActive);
                inbox_content_items.setExternalLink(externalLink);
                inbox_content_items.setDocumentName(documentName);
                inbox_content_items.setExternalLinkName(externalLinkName);

                // The header and content entries are appended as a pair, header first.
                inboxList.add(inbox_header);
                inboxList.add(inbox_content_items);
            }
            adapter.notifyDataSetChanged();

            // With the list cleared beforehand, this is reached with size 0 only when the Messages
            // array is empty.
            if(inboxList.size() ==0){
                tv_noMessages.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            tv_noMessages.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
    }



    @Override
    public void onItemClick(int pos) {

    }

    @Override
    public void clickLinkButton(String link) {

        // Opens the link in any app that handles ACTION_VIEW for that URI, through a chooser
        // titled with the app's smart_race string.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(Intent.createChooser(browserIntent, getActivity().getString(R.string.smart_race)));

    }

    @Override
    public void clickDocumentButton(int messageID, String docExtension, String docName) {

        // Hands the message id, document extension, document name and an isFromInbox flag to
        // FileDownloadActivity under these extra keys.
        Intent intent = new Intent(getContext(), FileDownloadActivity.class);
        intent.putExtra("messageId", messageID);
        intent.putExtra("documentExtension",docExtension);
        intent.putExtra("documentName",docName);
        intent.putExtra("isFromInbox",true);

        startActivity(intent);
    }

    /**
     * Sends the mark-read call for notifications. A 200 reply with isSuccess resets the static
     * notification count to 0, and a maintenance flag exits the app instead. The badge is not
     * redrawn here; that happens when the tab is left or when reFreshNotificcation runs.
     */
    public void setNotificationAsRead(){
        ApiClient.getClient(ApiService.class)
                 .setNotificationAsRead()
                 .enqueue(new ApiCallback<Envelope>(getActivity()) {
                     @Override
                     public void onResponse(Call<Envelope> call, Response<Envelope> response) {
                         super.onResponse(call, response);

                         if (response.code() == 200) {
                             Envelope envelope = response.body();

                             if (envelope.isInMaintenence()){
                                 Utils.exitTheAppFrom(getActivity());
                             }else {
                                 if(envelope.isSuccess()) { //Success
                                     MyPreferences.commonNotificationMessageCount = 0;
                                 }
                             }
                         }
                     }

                     @Override
                     public void onFailure(Call<Envelope> call, Throwable t) {
                         super.onFailure(call, t);
                     }
                 });
    }

    /**
     * Same as setNotificationAsRead but for messages. On a 200 reply only isSuccess is checked,
     * and success resets the static message count to 0.
     */
    public void setMessageAsRead(){
        ApiClient.getClient(ApiService.class)
                .setMessageAsRead()
                .enqueue(new ApiCallback<Envelope>(getActivity()) {
                    @Override
                    public void onResponse(Call<Envelope> call, Response<Envelope> response) {
                        super.onResponse(call, response);

                        if (response.code() == 200) {
                            Envelope envelope = response.body();
                                if(envelope.isSuccess()) { //Success
                                    MyPreferences.commonInboxMessageCount = 0;
                                }
                        }
                    }

                    @Override
                    public void onFailure(Call<Envelope> call, Throwable t) {
                        // On failure the count is left unchanged, so the badge keeps showing it.
                        super.onFailure(call, t);
                    }
                });
    }
}
