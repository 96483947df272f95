/*
 * Lists camels for race registration, each row with a name, microchip number, optional neck number
 * and a register button. The button's style, text and the tick icon depend on the camel's state,
 * checked in a fixed order in onBindViewHolder. A tap on the button passes the row's position to
 * the OnItemClickListener.
 */
package ae.quadebex.smartrace.adapters;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.models.Camel;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class CamelsRegisterAdapter extends RecyclerView.Adapter< RecyclerView.ViewHolder > {
    OnItemClickListener mOnItemClickListener;
    ArrayList< Camel > camels;
    Context context;

    public CamelsRegisterAdapter(ArrayList< Camel > camels, Context context) {
        this.camels = camels;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CamelHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camel_register, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Camel camel = camels.get(position);
        CamelHolder camelHolder = ((CamelHolder) holder);
        camelHolder.position = position;
        camelHolder.tv_name.setText(camel.getCamelName());
        camelHolder.tv_chipNumber.setText(camel.getMicroChipNumber());
        // Forbidden, banned and locked are checked before registered. So a registered camel that
        // is also banned shows the grey "register" button with no tick.
        if (camel.isIsForbidden()) {
            camelHolder.tv_register.setBackgroundResource(R.drawable.button_grey);
            camelHolder.tv_register.setTextColor(Color.parseColor("#b3b2af"));
            camelHolder.tv_register.setText(context.getString(R.string.label_register));
            camelHolder.iv_tick.setVisibility(View.GONE);
        } else if (camel.isIsBanned()) {
            camelHolder.tv_register.setBackgroundResource(R.drawable.button_grey);
            camelHolder.tv_register.setTextColor(Color.parseColor("#b3b2af"));
            camelHolder.tv_register.setText(context.getString(R.string.label_register));
            camelHolder.iv_tick.setVisibility(View.GONE);
        } else if (camel.isLocked()) {
            camelHolder.tv_register.setBackgroundResource(R.drawable.button_grey);
            camelHolder.tv_register.setTextColor(Color.parseColor("#b3b2af"));
            camelHolder.tv_register.setText(context.getString(R.string.label_register));
            camelHolder.iv_tick.setVisibility(View.GONE);
        } else if (camel.isIsRegistered()) {
            camelHolder.tv_register.setBackgroundResource(R.drawable.button_border_curved);
            camelHolder.tv_register.setTextColor(Color.parseColor("#c97729"));
            camelHolder.tv_register.setText(context.getString(R.string.label_unregister));
            camelHolder.iv_tick.setVisibility(View.VISIBLE);
        } else {
            // The default is an open camel, shown with a filled "register" button in white text.
            camelHolder.tv_register.setBackgroundResource(R.drawable.button_curved);
            camelHolder.tv_register.setTextColor(Color.parseColor("#ffffff"));
            camelHolder.tv_register.setText(context.getString(R.string.label_register));
            camelHolder.iv_tick.setVisibility(View.GONE);
        }
        // Only null hides the neck number; an empty string still leaves the view visible with no
        // text.
        if (camel.getNeckNumber() == null) {
            camelHolder.tv_neckNumber.setVisibility(View.GONE);
        } else {
            camelHolder.tv_neckNumber.setVisibility(View.VISIBLE);
            camelHolder.tv_neckNumber.setText(camel.getNeckNumber());
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemCount() {
        return camels.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public interface OnItemClickListener {
        void onRegisterClick(int position);
    }

    public class CamelHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name, tv_neckNumber, tv_chipNumber, tv_register;
        ImageView iv_tick;
        public int position;

        CamelHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_neckNumber = (TextView) view.findViewById(R.id.tv_neckNumber);
            tv_chipNumber = (TextView) view.findViewById(R.id.tv_chipNumber);
            tv_register = (TextView) view.findViewById(R.id.tv_register);
            iv_tick = (ImageView) view.findViewById(R.id.iv_tick);
            // Only the button is clickable, and it reports clicks for grey rows too. Any blocking
            // of those clicks is left to the listener.
            tv_register.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_register:
                    mOnItemClickListener.onRegisterClick(position);
                    break;
            }
        }
    }
}
