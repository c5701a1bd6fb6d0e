/*
 * Fills a spinner with filter entries, showing each entry's title in a CheckedTextView from the
 * spinner_dropdown layout, both in the closed spinner and in its dropdown list. Titles are read by
 * position from the values list passed to the constructor.
 */
package tv.accedo.nbcu.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.List;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.domain.Config;

public class FiltersSpinnerAdapter extends ArrayAdapter<Config.FiltersAndSorts.Filters> {

	private Context context;
	private List<Config.FiltersAndSorts.Filters> values;

	/**
	 * The textViewResourceId goes to ArrayAdapter only; both overridden views use their own layout
	 * and text id instead.
	 */
	public FiltersSpinnerAdapter(Context context, int resource,	int textViewResourceId, List<Config.FiltersAndSorts.Filters> values) {
		super(context, resource, textViewResourceId, values);

		this.context = context;
		this.values = values;

	}


	public FiltersSpinnerAdapter(Context context, int resource, List<Config.FiltersAndSorts.Filters> values) {
		super(context, resource, values);

		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Each call inflates a fresh row, whether or not convertView is given.
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.spinner_dropdown , parent, false);
		CheckedTextView label = (CheckedTextView) view.findViewById(R.id.spinnerDropDownText);
		// Only the closed spinner's label gets a transparent background (color 0); dropdown rows
		// keep the layout's own background.
		label.setBackgroundColor(0);
		label.setText(values.get(position).getTitle());

		// The CheckedTextView found inside the layout is returned as the row view, not the
		// inflated root.
		return label;
	}



	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.spinner_dropdown , parent, false);
		CheckedTextView label = (CheckedTextView) view.findViewById(R.id.spinnerDropDownText);
		label.setText(values.get(position).getTitle());

		return label;

	}
}
