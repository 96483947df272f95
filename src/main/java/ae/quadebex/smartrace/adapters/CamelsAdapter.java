/*
 * Shows the user's camels as clickable rows, each with the name, microchip number, breed, gender,
 * age and status labels. Breed, gender and age are hidden when empty. The self-trained, banned and
 * qualified labels appear only when their flags are set. A tap anywhere on a row is passed to the
 * OnItemClickListener with that row's position.
 */
package ae.quadebex.smartrace.adapters;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.models.Camel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class CamelsAdapter extends RecyclerView.Adapter< RecyclerView.ViewHolder > {
    OnItemClickListener mOnItemClickListener;
    ArrayList< Camel > camels;
    Context context;

    public CamelsAdapter(ArrayList< Camel > camels, Context context) {
        this.camels = camels;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CamelHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camels, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Camel camel = camels.get(position);
        CamelHolder camelHolder = ((CamelHolder) holder);
        camelHolder.position = position;
        camelHolder.tv_name.setText(camel.getCamelName());
        camelHolder.tv_chipNumber.setText(camel.getMicroChipNumber());
        camelHolder.tv_breed.setText(camel.getBreed());
        camelHolder.tv_gender.setText(camel.getGender());
        camelHolder.tv_age.setText(camel.getAge());
        // Any empty field is hidden so it leaves no blank gap. These isEmpty calls need getGender,
        // getBreed and getAge to return non-null strings, or they throw NullPointerException.
        camelHolder.tv_selfTrained.setVisibility(camel.isIsSelfTrained() ? View.VISIBLE : View.GONE);
        camelHolder.tv_gender.setVisibility(camel.getGender().isEmpty() ? View.GONE : View.VISIBLE);
        camelHolder.tv_breed.setVisibility(camel.getBreed().isEmpty() ? View.GONE : View.VISIBLE);
        camelHolder.tv_age.setVisibility(camel.getAge().isEmpty() ? View.GONE : View.VISIBLE);

        // Visibility is set in both branches so a recycled row never keeps a label from the camel
        // it showed before.
        if (camel.isIsBanned()) {
            camelHolder.tv_banned.setVisibility(View.VISIBLE);
        } else {
            camelHolder.tv_banned.setVisibility(View.GONE);
        }

        if (camel.isIsQualified()) {
            camelHolder.tv_qualified.setVisibility(View.VISIBLE);
        } else {
            camelHolder.tv_qualified.setVisibility(View.GONE);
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
        void onItemClick(int position);
    }

    public class CamelHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name, tv_chipNumber, tv_breed, tv_gender, tv_age, tv_qualified, tv_banned, tv_selfTrained;
        public int position;

        CamelHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_qualified = (TextView) view.findViewById(R.id.tv_qualified);
            tv_banned = (TextView) view.findViewById(R.id.tv_banned);
            tv_chipNumber = (TextView) view.findViewById(R.id.tv_chipNumber);
            tv_breed = (TextView) view.findViewById(R.id.tv_breed);
            tv_gender = (TextView) view.findViewById(R.id.tv_gender);
            tv_age = (TextView) view.findViewById(R.id.tv_age);
            tv_selfTrained = (TextView) view.findViewById(R.id.tv_selfTrained);
            // The whole row is the click target, so no single child view needs its own listener.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // mOnItemClickListener must be set through setOnItemClickListener before the first
            // tap.
            mOnItemClickListener.onItemClick(position);
        }
    }
}
