/*
 * Shows a list of Media as pager pages, each showing one image whose URL comes from ImageUtil and
 * whose guid is passed as the image key. Taps do not navigate here; the page index is forwarded to
 * an optional OnItemClickListener. The ViewHolder returned by instantiateItem is the page key that
 * isViewFromObject and destroyItem match against.
 */
package tv.accedo.nbcu.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.customviews.ForegroundImageView;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.managers.ImageMan;
import tv.accedo.nbcu.util.ImageUtil;

public class ViewPagerModuleAdapter extends PagerAdapter {

    private Context context;
    /**
     * Never null: both constructors and setItems substitute a new empty ArrayList for null.
     */
    private List<Media> items = new ArrayList<Media>();
    private OnItemClickListener onItemClickListener;

    public ViewPagerModuleAdapter(Context context) {
        this.context = context;
        items = new ArrayList<Media>();
    }

    /**
     * A non-null list is kept by reference, not copied.
     */
    public ViewPagerModuleAdapter(Context context, List<Media> items) {
        this.context = context;
        if(null != items) {
            this.items = items;
        } else {
            this.items = new ArrayList<Media>();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.pageritem_media, null);

        final ViewHolder viewHolder = new ViewHolder(view);
        // position must be below getCount, which the pager ensures when it asks for pages.
        final Media current = items.get(position);

        String imageUrl= ImageUtil.getMediaImageUrl(current);
        ImageMan.displayImage(imageUrl, current.getGuid(), viewHolder.mImageView, R.drawable.placeholder_new);

        viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps are ignored; the listener is read at tap time, so one
                // set after the pages exist still receives clicks.
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });

        ((ViewPager) container).addView(view, 0);

        // The holder, not the view, is returned as the key, which isViewFromObject unwraps through
        // mView.
        return viewHolder;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view != null && object != null && object instanceof ViewHolder && ((ViewHolder) object).mView == view;
    }

    /**
     * Replaces the list and notifies the pager so existing pages are rebuilt.
     */
    public void setItems(List<Media> assets) {
        if (null != assets) {
            this.items = assets;
        } else {
            this.items = new ArrayList<Media>();
        }
        notifyDataSetChanged();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Adding and removing both cast the container to ViewPager, so this adapter has to be
        // attached to a ViewPager.
        if (container != null && object != null && object instanceof ViewHolder) {
            ((ViewPager)container).removeView(((ViewHolder) object).mView);
        }
    }

    /**
     * Receives the tapped image view and its index into the adapter's current items.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ForegroundImageView mImageView;
        public String mBoundString;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mImageView = (ForegroundImageView)view.findViewById(R.id.imageView);
        }
    }
}
