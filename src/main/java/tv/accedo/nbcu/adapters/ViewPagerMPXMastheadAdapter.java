/*
 * Pages through featured media items as a masthead carousel. Each page shows the item's image and
 * title, and tapping the image opens the matching series or detail screen. instantiateItem returns
 * a ViewHolder as the page key. isViewFromObject and destroyItem use that holder's mView to find
 * the page's view.
 */
package tv.accedo.nbcu.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.customviews.ForegroundImageView;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.managers.ImageMan;
import tv.accedo.nbcu.managers.MediaManager;
import tv.accedo.nbcu.nav.NavigationHelper;
import tv.accedo.nbcu.ui.RefreshView;
import tv.accedo.nbcu.util.ImageUtil;

public class ViewPagerMPXMastheadAdapter extends PagerAdapter{


    /**
     * Never null: the constructor and setItems replace null with an empty list.
     */
    private List<Media> items = Collections.emptyList();


    private Context context;


    public ViewPagerMPXMastheadAdapter(Context context, List<Media> items) {

        this.context = context;

        if(items!=null) {

            this.items = items;

        } else {

            this.items = Collections.emptyList();
        }
    }
    
	@Override
    public Object instantiateItem(ViewGroup container,  int position) {

    	// Inflated without a parent and then added to the container by hand below.
    	View view = LayoutInflater.from(container.getContext()).inflate(R.layout.mpx_masthead_item, null);
    	ViewHolder viewHolder = new ViewHolder(view);

        final Media currentMasthead = items.get(position);

        // The media guid is passed along with the image URL to ImageMan. The placeholder is used
        // as the fallback drawable.
        ImageMan.displayImage(ImageUtil.getMediaImageUrl(currentMasthead), currentMasthead.getGuid(), viewHolder.mastheadImage, R.drawable.placeholder_new);
        viewHolder.mediaTitle.setText(currentMasthead.getTitle());
        viewHolder.mastheadImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

            	openByMPXMasthead(currentMasthead);
            }
        });

        container.addView(view, 0);

        // The holder, not the view, is the key the pager keeps for this page.
        return viewHolder;
    }
    
    /**
     * First resolves which media item to open using MediaManager, then navigates to a series or
     * detail screen for that item.
     */
    private void openByMPXMasthead(Media currentMasthead) {
		
		Media selectedItem = MediaManager.getCorrectMediaItem(currentMasthead);
		NavigationHelper.startSerieOrDetailActivity(context, selectedItem);
	}
    
    @Override
    public int getCount() {

        return items.size();

    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {

        // Matches a page view to its key by comparing the view with the holder's mView.
        return view !=null && object!=null && object instanceof ViewHolder && ((ViewHolder) object).mView == view;
    }
    
    /**
     * Because getItemPosition is not overridden, pages already built keep their content after the
     * notify. The new list is used for getCount and for pages built later.
     */
    public void setItems(List<Media> assets) {

        if(assets!=null) {

            items = assets;

        } else {

            items = Collections.emptyList();
        }

        this.notifyDataSetChanged();
    }
    
    /**
     * Returns the live list, not a copy.
     */
    public List<Media> getItems() {

        return items;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    	if(container!=null && object!=null && object instanceof ViewHolder) {

            // Removes the page view that the holder recorded when the page was created.
            container.removeView(((ViewHolder)object).mView);
        }
    }
    
    /**
     * Used only to keep the page's views together. It extends RecyclerView.ViewHolder, but no
     * RecyclerView is involved here.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final ForegroundImageView mastheadImage;
        public final RefreshView refreshView;
        public final TextView mediaTitle;


        public ViewHolder(View view) {

            super(view);

            mView = view;

            mastheadImage = (ForegroundImageView)view.findViewById(R.id.masthead_asset);
            refreshView = (RefreshView)view.findViewById(R.id.refreshView);
            mediaTitle = (TextView)view.findViewById(R.id.masthead_title);
        }

    }

}
