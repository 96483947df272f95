/*
 * Fills a country dropdown, one row per entry, each with a code and a flag, using the
 * item_country_popup layout. The code and flag arrays are matched by index. The row count comes
 * from the flag array, so countryCode must be at least that long.
 */
package ae.quadebex.smartrace.adapters;

import ae.quadebex.smartrace.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class DropdownListAdapter extends BaseAdapter {
    Context context;
    private String[] countryCode;
    private int[] countryFlag;

    public DropdownListAdapter(Context applicationContext, String[] countryCode, int[] flagsId) {
        this.context = applicationContext;
        this.countryCode = countryCode;
        this.countryFlag = flagsId;

    }

    @Override
    public int getCount() {
        return countryFlag.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns null, so a chosen row has to be mapped back through the arrays by its position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new row rather than reusing the recycled view.
        View gridView = inflater.inflate(R.layout.item_country_popup, null);
        TextView country = (TextView)gridView.findViewById(R.id.tv_title);
        ImageView flag = (ImageView)gridView.findViewById(R.id.iv_image);
        country.setText(countryCode[position]);
        flag.setImageResource(countryFlag[position]);
        return gridView;
    }
}
