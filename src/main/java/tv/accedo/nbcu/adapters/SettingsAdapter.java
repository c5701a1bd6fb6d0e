/*
 * Shows a list of user-center navigation items in a RecyclerView, one text row per item, and keeps
 * at most one row highlighted. A click on a row reaches the ViewHolder, which may move the
 * highlight to that row and then passes the item and its position to the registered listener. If
 * no listener is set, a click does nothing, not even highlighting. The highlighted row is
 * remembered as a view rather than a position, so onBindViewHolder drops the highlight when that
 * view is reused for another item.
 */
package tv.accedo.nbcu.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.model.UserCenterNavItem;

public class SettingsAdapter extends RecyclerView.Adapter <SettingsAdapter.ViewHolder>{
	private List<UserCenterNavItem> items = new ArrayList<UserCenterNavItem>();
	private Context context;
	private OnSettingsItemClickListener onSettingsItemClickListener;
	/**
	 * The row view that currently carries the dark highlight, or null when no row is highlighted.
	 */
	private LinearLayout mSelectedSettingsItemView;
	/**
	 * Package-visible and returned for every position by getItemViewType, so all rows share one
	 * view type.
	 */
	int type;
	
	public interface OnSettingsItemClickListener {
		void onSettingsItemClick(View v, UserCenterNavItem navItem, int position);
	}
	  
	public SettingsAdapter(Context context) {
		this.context = context;
		items = new ArrayList<UserCenterNavItem>();
	}
	  
	public SettingsAdapter(Context context, List<UserCenterNavItem> items) {
		this.context = context;
		if (items != null) {
			this.items = items;
		} else {
			this.items = new ArrayList<UserCenterNavItem>();
		}
	}
	  
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		
		@Bind(R.id.settings_text) TextView settingsText;
	  
		public ViewHolder(View v) {
		  
			super(v);
		  
			v.setClickable(true);
			v.setOnClickListener(this);
		  
			ButterKnife.bind(this, v);
		}
		  
		public void onClick(View v) {
			if (onSettingsItemClickListener != null) {
				UserCenterNavItem settingsItemSelected = items.get(getAdapterPosition());
				// Actions are compared case-insensitively. Rows for open-help-center,
				// open-terms-of-service and open-privacy-policy leave the existing highlight as it
				// is; any other action moves the highlight to this row before the listener runs.
				if(settingsItemSelected.getAction().equalsIgnoreCase("open-help-center") || 
						settingsItemSelected.getAction().equalsIgnoreCase("open-terms-of-service")||
						settingsItemSelected.getAction().equalsIgnoreCase("open-privacy-policy")){
					
				} else{
					setSettingsItemSelected(v);
				}
				onSettingsItemClickListener.onSettingsItemClick(v, items.get(getAdapterPosition()), getAdapterPosition());
			}
		}
	}
	  
	public int getItemCount() {
	  
		return items.size();
	}
	  
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
	  
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.settings_item, viewGroup, false);
		ViewHolder holder = new ViewHolder(view);
	  
		return holder;
	}
	  
	public void onBindViewHolder(ViewHolder holder, int i) {
	  
		UserCenterNavItem currentMenuItem = items.get(i);
		holder.settingsText.setText(currentMenuItem.getTitle());
		// A reused row view may still be the highlighted one. Because it now shows item i, its
		// highlight is cleared instead of being carried over to the wrong item.
		if (holder.itemView == mSelectedSettingsItemView) {
			unselectSettingsItem();
		}
	}
	  
	/**
	 * Keeps the given list by reference. A null list becomes an empty one, so getItemCount and
	 * onClick always have a list to read.
	 */
	public void setItems(List<UserCenterNavItem> assets) {
	  
		if (assets != null) {
			items = assets;
		} else {
			items = new ArrayList<UserCenterNavItem>();
		}
		notifyDataSetChanged();
	}
  
	@Override
	public int getItemViewType(int position) {
		return type;
	}
	
	/**
	 * Expects v to be a LinearLayout whose first child holds the background. The previous row is
	 * reset to gray before the new row turns dark_gray, so only one row looks selected.
	 */
	private void setSettingsItemSelected(View v) {
		if (mSelectedSettingsItemView != null) {
			mSelectedSettingsItemView.getChildAt(0).setBackgroundColor(context.getResources().getColor(R.color.gray));
		}
		((LinearLayout)v).getChildAt(0).setBackgroundColor(context.getResources().getColor(R.color.dark_gray));
		this.mSelectedSettingsItemView = (LinearLayout)v;
	}
	
    /**
     * Public so callers can clear the highlight. The reference is nulled so that a later
     * setSettingsItemSelected does not recolor a row that is no longer selected.
     */
    public void unselectSettingsItem() {
        if (mSelectedSettingsItemView != null) {
        	mSelectedSettingsItemView.getChildAt(0).setBackgroundColor(context.getResources().getColor(R.color.gray));
            mSelectedSettingsItemView = null;
        }
    }
  
	public void setOnSettingsItemClickListener(OnSettingsItemClickListener onSettingsItemClickListener) {
		this.onSettingsItemClickListener = onSettingsItemClickListener;
	}
  
}
