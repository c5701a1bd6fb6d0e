/*
 * Shows a user's media list in a ListView. Each row has a thumbnail, a title, a favorites heart
 * and a selection checkbox. Checkbox states are kept per position in a SparseBooleanArray, which
 * getCheckedItems, selectAllItems and clearCheckedItems read and change. Thumbnail clicks, heart
 * taps and checkbox changes are sent to a single optional OnItemClickListener. After each checkbox
 * change, the listener is told whether every row is now checked and is then given a general
 * checkbox callback.
 */
package tv.accedo.nbcu.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.customviews.MediaFrameLayout;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.managers.ImageMan;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.util.ImageUtil;
import tv.accedo.nbcu.util.Util;

public class UserListAdapter extends ArrayAdapter<Media> {
	private Context context;
	private List<Media> items;
	/**
	 * Checked state by list position. A position with no entry reads as false.
	 */
	private SparseBooleanArray mSparseBooleanArray;
	private OnItemClickListener onItemClickListener;
	/**
	 * The holder of the row bound most recently. Callbacks read the position from their closure or
	 * from the checkbox tag, not from this field.
	 */
	private ViewHolder holder;

	public class ViewHolder {

		@Bind(R.id.mediaThumbnail) MediaFrameLayout mediaThumbnail;
		@Bind(R.id.video_title) TextView videoTitle;
		@Bind(R.id.heart_button) ImageView heartButton;
		@Bind(R.id.checkbox_button) CheckBox checkBoxButton;

		public ViewHolder(View view) {

			ButterKnife.bind(this, view);
		}
	}
	
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
		void onHeartSelected(Media itemHeart);
		void onCheckboxSelected();
		void onAllItemsSelected(boolean allItemsSelected);
	}

	public UserListAdapter(Context context, List<Media> items) {

		// The resource id is -1 because getView inflates favorites_item itself and never uses the
		// superclass's view creation.
		super(context, -1, items);
		this.context = context;
		this.items = items;
		mSparseBooleanArray = new SparseBooleanArray();
	}

	@Override
	public int getCount() {

		return items.size();
	}
	
	@Override

	public View getView(final int position, View convertView, ViewGroup parent) {

		final Media mediaItem = items.get(position);

		// Inflates and tags a new row only when no recycled view is passed in. Otherwise the
		// holder stored in the tag is reused.
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.favorites_item, parent, false);

			holder = new ViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Loads the image when the media has an image URL; otherwise the placeholder is set
		// directly.
		if (ImageUtil.getMediaImageUrl(mediaItem) != null) {
			ImageMan.displayImage(ImageUtil.getMediaImageUrl(mediaItem), mediaItem.getGuid(), holder.mediaThumbnail.getThumbnail(), R.drawable.placeholder_new);
		} else {
			holder.mediaThumbnail.getThumbnail().setImageDrawable(context.getResources().getDrawable(R.drawable.placeholder_new));
		}
		// Hides the thumbnail's play, heart and playlist icons so that only the subscribe tag can
		// appear on it in this list.
		holder.mediaThumbnail.getPlayIcon().setVisibility(View.GONE);
		holder.mediaThumbnail.getHeartIcon().setVisibility(View.GONE);
		holder.mediaThumbnail.getPlaylistIcon().setVisibility(View.GONE);

		// Guests see the SUBSCRIBE tag only on content that is not free. Every other case sets
		// NONE, which also clears a tag left on a recycled row.
		if (Util.isGuestState(context) && !mediaItem.getFreeContent()) {
			holder.mediaThumbnail.setIconTag(MediaFrameLayout.ICON_TAGS.SUBSCRIBE);
		} else {
			holder.mediaThumbnail.setIconTag(MediaFrameLayout.ICON_TAGS.NONE);
		}
		holder.videoTitle.setText(mediaItem.getTitle());
		holder.mediaThumbnail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onItemClickListener !=null)
					onItemClickListener.onItemClick(v, position);
			}
		});
		
		// A heart tap disables the button, so each bind enables it again. Recycled rows and
		// refreshed rows therefore accept taps again.
		holder.heartButton.setEnabled(true);
		
		// Picks the filled or gray heart depending on whether the media id is in the favorites
		// list.
		if(Service.userList.isInUserList(context, mediaItem.getId(), "favorites")) {
			
			holder.heartButton.setImageResource(R.drawable.ic_heart_selected);
			
		} else {
			
			holder.heartButton.setImageResource(R.drawable.ic_heart_unselected_gray);
		}
		
		holder.heartButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The button stays disabled until the row is bound again, so repeated taps do not
				// resend the same heart event.
				v.setEnabled(false);
				if(onItemClickListener !=null)
					onItemClickListener.onHeartSelected(items.get(position));
			}
		});
		
		// The position is stored on the checkbox so the change listener writes to the row this
		// view shows now.
		holder.checkBoxButton.setTag(position);
		// On a recycled view, the earlier listener is still attached here. If setChecked changes
		// the state, that listener fires. Because the tag was updated first, it writes the stored
		// value back to the new position.
		holder.checkBoxButton.setChecked(mSparseBooleanArray.get(position));
		holder.checkBoxButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mSparseBooleanArray.put((Integer)buttonView.getTag(), isChecked);
				if(onItemClickListener !=null) {
					// Compares the number of checked items with the list size. For example, with 3
					// items and 2 already checked, checking the third gives 3 == 3 and reports
					// true.
					if(getCheckedItems().size() == items.size()) onItemClickListener.onAllItemsSelected(true);
					else onItemClickListener.onAllItemsSelected(false);
					onItemClickListener.onCheckboxSelected();
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Walks positions 0 to size-1 in order. Entries stored for positions beyond the current list
	 * are ignored.
	 */
	public ArrayList<Media> getCheckedItems() {
		ArrayList<Media> mTempArray = new ArrayList<Media>();
		for(int i=0;i<items.size(); i++) {
			if(mSparseBooleanArray.get(i)) {
				mTempArray.add(items.get(i));
			}
		}
		return mTempArray;
	}
	
	/**
	 * Sets every position to the same state and redraws. The rebound checkboxes may then trigger
	 * their change listeners as described above.
	 */
	public void selectAllItems(boolean isSelected) {
		for(int i=0;i<items.size(); i++) {
			mSparseBooleanArray.put(i, isSelected);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Does not notify the list, so checkboxes already on screen keep their look until they are
	 * bound again.
	 */
	public void clearCheckedItems() {
		mSparseBooleanArray.clear();
	}
	
	public void updateList() {
		notifyDataSetChanged();
	}

	/**
	 * gets the click listener, can be null
	 * @return the click listener
	 */
	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	/**
	 * sets a click listener
	 * @param onItemSelectedListener the listener to notify
	 */
	public void setOnItemClickListener(OnItemClickListener onItemSelectedListener) {
		this.onItemClickListener = onItemSelectedListener;
	}
}
