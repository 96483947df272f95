/*
 * Lists either the tracks or the registration types from the stored Settings, chosen by which key
 * the caller put in the intent. The entry whose id matches the incoming value is marked checked. A
 * tap returns the tapped id under that same key and closes the screen. keyValues is the same list
 * handed to the adapter, so setSelected changes what the adapter draws. The id field left at -1
 * records which mode is not active.
 */
package ae.quadebex.smartrace.activities;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.adapters.FilterItemsAdapter;
import ae.quadebex.smartrace.api.model.Settings;
import ae.quadebex.smartrace.utils.ArabicLanguageWrapper;
import ae.quadebex.smartrace.utils.MyPreferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

public class FilterItemsActivity extends AppCompatActivity implements FilterItemsAdapter.OnItemClickListener{

	private RecyclerView rv_filterItems;
	private FilterItemsAdapter adapter;
	/**
	 * -1 means "not this mode". Any received id of 0 or more, including 0 for "all", turns the
	 * mode on for onItemClick.
	 */
	int trackId = -1;
	int registrationType = -1;
	ArrayList<Settings.KeyValue> keyValues;
	Settings settings;
	Toolbar toolbar;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(ViewPumpContextWrapper.wrap(ArabicLanguageWrapper.wrap(base)));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_items);
		toolbar = findViewById(R.id.toolbar);
		TextView tv_title = toolbar.findViewById(R.id.tv_toolbar_title);
		setSupportActionBar(toolbar);
		settings = MyPreferences.getInstance(this).getSettings();

		rv_filterItems = findViewById(R.id.rv_filterItems);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
		rv_filterItems.setLayoutManager(mLayoutManager);

		Bundle extras = getIntent().getExtras();
		// trackId is tested first, so if a caller sent both keys the screen runs in track mode.
		if (extras.containsKey("trackId")) {
			trackId = extras.getInt("trackId");
			// The cast requires Settings to hand back an ArrayList. Any other List type would
			// throw ClassCastException here.
			keyValues = (ArrayList<Settings.KeyValue>) settings.getTrack();
			// Marking runs before the adapter is created, so the first render already shows the
			// check.
			setSelected(trackId);
			tv_title.setText(getString(R.string.label_tracks));
		} else if (extras.containsKey("registrationType")) {
			registrationType = extras.getInt("registrationType");
			keyValues = (ArrayList<Settings.KeyValue>) settings.getRegistration();
			setSelected(registrationType);
			tv_title.setText(getString(R.string.label_registration));
		}

		adapter = new FilterItemsAdapter(this, keyValues);
		adapter.setOnItemClickListener(this);
		rv_filterItems.setAdapter(adapter);
	}

	public void onBackClick(View view) {
		onBackPressed();
	}

	/**
	 * Checks every entry whose id equals the argument and clears all the others. If no id matches,
	 * nothing is checked. If ids are duplicated, every matching entry is checked.
	 */
	private void setSelected(int id) {
		for (int i = 0; i < keyValues.size(); i++) {
			if (keyValues.get(i).getId() == id) {
				keyValues.get(i).setChecked(true);
			} else {
				keyValues.get(i).setChecked(false);
			}
		}
	}

	@Override
	public void onItemClick(int position) {
		setSelected(keyValues.get(position).getId());
		// The list is refreshed to show the new check before finish() closes the screen.
		adapter.notifyDataSetChanged();

		Intent intent = new Intent();
		// The mode is decided by the field that was set in onCreate. For example, opened with
		// trackId 0: trackId is 0, which is >= 0, so tapping an entry with id 4 returns trackId 4.
		if (trackId >= 0) {
			trackId = keyValues.get(position).getId();
			intent.putExtra("trackId", trackId);
		} else if (registrationType >= 0) {
			registrationType = keyValues.get(position).getId();
			intent.putExtra("registrationType", registrationType);
		}
		setResult(RESULT_OK, intent);
		finish();
	}
}
