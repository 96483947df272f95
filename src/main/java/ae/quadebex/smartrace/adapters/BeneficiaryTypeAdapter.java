/*
 * Shows a popup list of beneficiary type labels, one row per string in the array given to the
 * constructor.
 */
package ae.quadebex.smartrace.adapters;

import ae.quadebex.smartrace.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class BeneficiaryTypeAdapter extends BaseAdapter {
    Context context;
    private String[] beneficiaryCode;

    public BeneficiaryTypeAdapter(Context applicationContext, String[] beneficiaryCode) {
        this.context = applicationContext;
        this.beneficiaryCode = beneficiaryCode;
    }

    @Override
    public int getCount() {
        return beneficiaryCode.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns null, so a selection must be resolved from its position in beneficiaryCode.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; the recycled view is not reused.
        View gridView = inflater.inflate(R.layout.item_beneficiary_type_popup, null);
        TextView country = (TextView)gridView.findViewById(R.id.tv_title);
        country.setText(beneficiaryCode[position]);
        return gridView;
    }
}
