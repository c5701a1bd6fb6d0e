/*
 * Backs a list of Media items, each row built from the carousel_media layout with a thumbnail and
 * a title. Images are loaded through ImageMan, keyed by the media guid. A placeholder is shown
 * until the image arrives. setItems replaces the list, redraws, and returns the adapter so calls
 * can be chained.
 */
package tv.accedo.nbcu.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.managers.ImageMan;
import tv.accedo.nbcu.util.ImageUtil;

public class MediaAdapter extends BaseAdapter {

	public class ViewHolder {
		public ImageView imageView;
		public TextView textView;
	}

	private Context context;
	/**
	 * Starts as an empty list so getCount returns 0 before setItems.
	 */
	private List<Media> items = new ArrayList<Media>();

	public MediaAdapter(Context context){
		this.context = context;
	}

	/**
	 * A null list becomes a new empty list, and the adapter is returned, as in new
	 * MediaAdapter(ctx).setItems(list).
	 */
	public MediaAdapter setItems(final List<Media> assets) {
		if (assets!=null) {
			this.items = assets;
		}
		else {
			this.items = new ArrayList<Media>();
		}
		this.notifyDataSetChanged();
		return this;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Media getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;

		// Views are looked up once per inflated row; recycled rows reuse the holder from the tag.
		if (convertView == null) {
			viewholder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.carousel_media, null);
			viewholder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			viewholder.textView = (TextView) convertView.findViewById(R.id.textView);

			// reuse the viewholder views
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		Media current = getItem(position);
		// The image URL comes from ImageUtil, and the guid serves as the image key.
		ImageMan.displayImage(
		                      ImageUtil.getMediaImageUrl(current),
		                      current.getGuid(),
		                      viewholder.imageView,
		                      R.drawable.placeholder_new);

		viewholder.textView.setText(current.getTitle());


		return convertView;
	}

}
