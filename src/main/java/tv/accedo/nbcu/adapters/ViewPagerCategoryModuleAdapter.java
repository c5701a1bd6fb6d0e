/*
 * The ViewPager asks instantiateItem for a page at a position and destroyItem to drop it, then
 * uses isViewFromObject to pair each returned key with its child view. The key here is the page
 * view itself. The category list is kept by reference, not copied, so its size sets the page count
 * on each call.
 */
package tv.accedo.nbcu.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.model.GuestCategory;

/**
 * Pager of guest categories: each page shows a category's title and description.
 */
public class ViewPagerCategoryModuleAdapter extends PagerAdapter {

    private Context context;
    private List<GuestCategory> categories;

    public ViewPagerCategoryModuleAdapter(Context context, List<GuestCategory> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false and added just below, so this method gets the page view
        // itself back to return as the key.
        View view = LayoutInflater.from(context).inflate(R.layout.viewpager_category_module_item, container, false);
        GuestCategory category = categories.get(position);
        ((TextView) view.findViewById(R.id.category_module_title)).setText(category.getTitle());
        ((TextView) view.findViewById(R.id.category_module_description)).setText(category.getDescription());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check, since each page's key is its own view.
        return view == object;
    }
}
