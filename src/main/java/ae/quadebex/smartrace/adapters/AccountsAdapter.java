/*
 * Shows the user's saved accounts as swipeable rows, each with a name, phone number, country flag
 * and photo. The flag comes from the prefix of the user name before the first dash, looked up in
 * countryCode and used as an index into the countries resource array. The row of the current
 * account, found by matching the participant id stored in MyPreferences, is marked selected and
 * its swipe button reads "logout" instead of "remove". Taps go to an OnItemClickListener that must
 * be set before any row is clicked: the revealed button calls onDeleteClick, and tapping the row
 * body calls onSwitchClick.
 */
package ae.quadebex.smartrace.adapters;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.api.model.User;
import ae.quadebex.smartrace.utils.MyPreferences;
import ae.quadebex.smartrace.view.RoundedImageView;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.List;

public class AccountsAdapter extends RecyclerView.Adapter<AccountsAdapter.AccountHolder> {
    OnItemClickListener mOnItemClickListener;
    private List<User> accountsList;
    Context context;
    private boolean showDelete;
    Resources res;
    TypedArray countryResources;
    /**
     * Each code's index here must match the index of its flag drawable in R.array.countries,
     * because onBindViewHolder uses the position found here to pick the drawable.
     */
    String[] countryCode = {"UAE", "KSA", "OMN", "BHR", "KWT", "QTR"};
    /**
     * Keeps each row's swipe open or closed state under a string key, so a recycled row does not
     * show another account's state.
     */
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    public interface OnItemClickListener {
        void onSwitchClick(int position);

        void onDeleteClick(int position);
    }

    public AccountsAdapter(Context context, List<User> accountsList, boolean showDelete) {
        this.accountsList = accountsList;
        this.context = context;
        this.showDelete = showDelete;
    }

    @Override
    public AccountHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account, parent, false);
        // Set here and read in onBindViewHolder; this works because RecyclerView always creates a
        // holder before it binds one.
        res = context.getResources();
        return new AccountHolder(v);
    }

    @Override
    public void onBindViewHolder(AccountHolder holder, final int position) {
        User item = accountsList.get(position);
        // Saved on the holder so its click listeners report the row it was last bound to.
        holder.position = position;
        // Keyed by participant id so the swipe state follows the account rather than the recycled
        // view.
        viewBinderHelper.bind(holder.swipeLayout, "" + item.getParticipantId());
        holder.tv_name.setText(item.getParticipantName());
        holder.tv_phone.setText(item.getParticipantNumber() + "");

        // The user name starts with the country code, followed by a dash
        String country_code = item.getUserName();
        // For example, "KSA-501234" gives "KSA". A user name with no dash makes indexOf return -1,
        // and substring then throws StringIndexOutOfBoundsException.
        String country = country_code.substring(0, country_code.indexOf("-"));
        countryResources = res.obtainTypedArray(R.array.countries);
        // "KSA" is at index 1 in countryCode, so the second drawable in the countries array is
        // shown.
        holder.iv_flag.setImageDrawable(countryResources.getDrawable(Arrays.asList(countryCode).indexOf(country)));
        Picasso.with(context).load(item.getUserPhotoUrl()).placeholder(R.drawable.profile_icon).into(holder.riv_user);

        // The small delete icon is shown only when the adapter was built with showDelete set.
        if (showDelete) {
            holder.iv_delete.setVisibility(View.VISIBLE);
        } else {
            holder.iv_delete.setVisibility(View.GONE);
        }
        // The row matching the stored participant id is the current account, so it is shown
        // selected and its swipe action means logging out.
        if (MyPreferences.getInstance(context).getParticipantId() == item.getParticipantId()) {
            holder.iv_select.setSelected(true);
            holder.tv_delete.setText(context.getString(R.string.label_logout));
        } else {
            holder.iv_select.setSelected(false);
            holder.tv_delete.setText(context.getString(R.string.label_remove));
        }
    }

    @Override
    public int getItemCount() {
        return accountsList.size();
    }

    public void setOnItemClickListener(AccountsAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public class AccountHolder extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_phone, tv_delete;
        private ImageView iv_delete, iv_select;
        private ImageView iv_flag;
        private RoundedImageView riv_user;
        private SwipeRevealLayout swipeLayout;
        private int position;
        View view;

        public AccountHolder(View view) {
            super(view);
            this.view = view.findViewById(R.id.ll_item);
            swipeLayout = (SwipeRevealLayout) view.findViewById(R.id.swipeLayout);
            tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            riv_user = (RoundedImageView) view.findViewById(R.id.riv_user);
            iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
            iv_flag = (ImageView) view.findViewById(R.id.iv_flag);
            iv_select = (ImageView) view.findViewById(R.id.iv_select);

            // Tapping the icon only opens the swipe to reveal tv_delete. The delete action itself
            // runs from tv_delete.
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeLayout.open(true);
                }
            });
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onDeleteClick(position);
                }
            });
            this.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the account that is already current is ignored, so onSwitchClick
                    // fires only for other accounts.
                    if (MyPreferences.getInstance(context).getParticipantId() != accountsList.get(position).getParticipantId()) {
                        mOnItemClickListener.onSwitchClick(position);
                    }
                }
            });
        }
    }
}
