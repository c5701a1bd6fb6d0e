/*
 * Feeds seasons of a series to a spinner-style ArrayAdapter. It draws the closed view and each
 * dropdown row the same way, as a label such as "SEASON 3". The list it holds is the same list
 * given to the ArrayAdapter superclass, so refilling it in place also changes what getCount and
 * getItem report.
 */
package tv.accedo.nbcu.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.domain.theplatform.Series;

public class ShowSeasonsAdapter extends ArrayAdapter<Series.Season> {

	private List<Series.Season> mItemsList;
	private Context mContext;
	private int mSelectedItem;

	public ShowSeasonsAdapter(Context context, int textViewResourceId, List<Series.Season> showSeasonsObjList) {

		super(context, textViewResourceId, showSeasonsObjList);
		mContext = context;
		// Same list object as the one passed to super, not a copy.
		mItemsList = showSeasonsObjList;
		mSelectedItem = 0;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		return getCustomView(position, convertView, parent);
	}

	/**
	 * Inflates a fresh seasons_list_item on every call without reusing convertView. For a season
	 * whose number is 3, the label reads "SEASON 3".
	 */
	private View getCustomView(int position, View convertView, ViewGroup parent) {

		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = layoutInflater.inflate(
				R.layout.seasons_list_item, parent, false);
		TextView seasonLabel = (TextView) rootView
				.findViewById(R.id.season_number);
		seasonLabel.setText("SEASON " +mItemsList.get(position).getPltvseason$tvSeasonNumber());
		
		if (position == mSelectedItem) {
			
		}
		return rootView;
	}

	/**
	 * Clears and refills the shared list in place, then notifies, so the spinner redraws with the
	 * new seasons.
	 */
	public void updateSeasonsList(List<Series.Season> seasons) {
		mItemsList.clear();
		mItemsList.addAll(seasons);
		notifyDataSetChanged();
	}
	
	public void setSelectedItem(int position) {
		mSelectedItem = position;
	}
	
	/**
	 * Returns the title of the season at index. An index outside the list throws from List.get.
	 */
	public String getSeasonTitle(int index) {
		return mItemsList.get(index).getTitle();
	}
	
	public String getSelectedSeason(int index) {
		return "";
	}
}
