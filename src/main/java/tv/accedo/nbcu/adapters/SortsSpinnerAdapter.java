/*
 * Shows the configured sort options in a spinner, labelling each option with its title. Both the
 * closed view and the dropdown rows inflate spinner_dropdown and return only its CheckedTextView.
 * They differ in one way: the closed view is made transparent.
 */
package tv.accedo.nbcu.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.List;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.domain.Config;

public class SortsSpinnerAdapter extends ArrayAdapter<Config.FiltersAndSorts.Sorts>{
	
	/**
	 * The same list handed to the ArrayAdapter superclass, read by position to get each title.
	 */
	private List<Config.FiltersAndSorts.Sorts> values;
	private Context context;

	public SortsSpinnerAdapter(Context ctx, int resource, int textViewResourceId, List<Config.FiltersAndSorts.Sorts> objects) {

		super(ctx, resource, textViewResourceId, objects);
		this.context = ctx;
		this.values = objects;
	}

	public SortsSpinnerAdapter(Context context,int resource, List<Config.FiltersAndSorts.Sorts> sortObjList) {
		super(context, resource, sortObjList);
		this.context = context;
		this.values = sortObjList;
	}

	/**
	 * Builds a new view on every call without reusing convertView. Setting the background to
	 * transparent keeps the selected sort in the closed spinner from showing the layout's row
	 * background.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		View rootView = inflater.inflate( R.layout.spinner_dropdown, parent, false );
		CheckedTextView sortText = (CheckedTextView) rootView.findViewById(R.id.spinnerDropDownText);
		sortText.setBackgroundColor(Color.TRANSPARENT);
		sortText.setText(values.get(position).getTitle());

		// Returns the CheckedTextView itself rather than rootView, so the spinner holds only the
		// text view.
		return sortText;
	}

	/**
	 * Same inflation as getView, but the layout's own background is kept for rows in the open
	 * list.
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		View rootView = inflater.inflate( R.layout.spinner_dropdown, parent, false );
		CheckedTextView sortText = (CheckedTextView) rootView.findViewById(R.id.spinnerDropDownText);
		sortText.setText(values.get(position).getTitle());
		return sortText;


	}
}
