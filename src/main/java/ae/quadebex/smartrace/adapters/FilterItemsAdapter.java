/*
 * Shows a list of named options, each with a check mark that is visible only when the option's
 * checked flag is set, and reports taps by position. Binding saves the row's position in its
 * holder, and the holder's click handler passes that position to the listener set through
 * setOnItemClickListener, which must be set before a row is tapped.
 */
package ae.quadebex.smartrace.adapters;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.api.model.Settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class FilterItemsAdapter  extends RecyclerView.Adapter<FilterItemsAdapter.ItemHolder> {

     private List<Settings.KeyValue>keyValues;

     OnItemClickListener mOnItemClickListener;
     Context context;


    public FilterItemsAdapter(Context context,List<Settings.KeyValue> keyValues) {
        this.keyValues =keyValues;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);

        return new ItemHolder(view);
    }


    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        Settings.KeyValue keyValue = keyValues.get(position);
        // Saved for the click handler, which reports this index to the listener.
        holder.position = position;
        holder.tv_title.setText(keyValue.getName());
        // Both branches set the visibility explicitly because holders are reused, so a mark left
        // visible by a checked row would otherwise stay on an unchecked one.
        if(keyValue.isChecked()){
            holder.iv_check.setVisibility(View.VISIBLE);
        }else{
            holder.iv_check.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return keyValues.size();
    }
    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        View view;
        private TextView tv_title;
        private ImageView iv_check;


        public ItemHolder(View itemView) {
            super(itemView);

            tv_title = itemView.findViewById(R.id.tv_title);
            iv_check = itemView.findViewById(R.id.iv_check);


            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
             // Sends the position from the most recent bind; requires a listener to have been
             // registered first.
             mOnItemClickListener.onItemClick(position);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
