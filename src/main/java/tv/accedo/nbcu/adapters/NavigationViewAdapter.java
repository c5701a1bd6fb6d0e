/*
 * Shows navigation items as RecyclerView rows, each with a title and an icon looked up by item id
 * in the shared navIconsMap. One row at a time is marked as selected by recolouring the first
 * child of its LinearLayout root, and selectedMenuItemView tracks that row across binds and
 * clicks. A click marks its row as selected and reports the item and its adapter position to the
 * OnMenuItemClickListener.
 */
package tv.accedo.nbcu.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.domain.Config.Navitems;

public class NavigationViewAdapter extends RecyclerView.Adapter<NavigationViewAdapter.ViewHolder> {

    private OnMenuItemClickListener onMenuItemClickListener;
    private List<Navitems> items = new ArrayList<>();
    private Context context;
    /**
     * getItemViewType returns this value for every position, so all rows share one view type.
     */
    int type;
    /**
     * Root of the row currently shown as selected, or null. It is cleared when its view is rebound
     * to another position.
     */
    private LinearLayout selectedMenuItemView;
    /**
     * Static, so it is shared by every instance. Entries stay in the map after their icon is
     * applied, and addMenuIcons refreshes them.
     */
    public static HashMap<String, Drawable> navIconsMap = new HashMap<>();

    /**
     * Starts empty and doesn't load icons, so rows get icons only if the other constructor filled
     * navIconsMap earlier.
     */
    public NavigationViewAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();

    }

    /**
     * A null list becomes an empty one, and a given list is kept rather than copied. Also
     * refreshes the shared icon map.
     */
    public NavigationViewAdapter(Context context, List<Navitems> items) {
        this.context = context;

        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }

        addMenuIcons();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_item, parent, false);

        ViewHolder holder = new ViewHolder(view);

        return holder;

    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // Recycled views keep the old highlight, so a view that held the selection is reset before
        // reuse. Position 0 is then marked as selected each time it binds, which moves the
        // highlight back to the first row.
        if (viewHolder.itemView == selectedMenuItemView) {
            unselectMenuItem();
        }
        if (position == 0) {
            setMenuItemSelected(viewHolder.itemView);
        }
        Navitems currentMenuItem = items.get(position);
        viewHolder.navText.setText(currentMenuItem.getTitle());

        if (items.size() > position) {
            // Cleared first so a recycled view doesn't keep the previous row's icon when no key
            // matches.
            viewHolder.navIcon.setImageDrawable(null);
            Iterator<Map.Entry<String, Drawable>> it = navIconsMap.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry<String, Drawable> pair = it.next();
                // Ids match icon keys ignoring case. A matched entry stays in the map, so the icon
                // is applied again whenever the row is rebound.
                if (items.get(position).getId().equalsIgnoreCase(pair.getKey())) {
                    viewHolder.navIcon.setImageDrawable(pair.getValue());
                    break;
                }
            }
        }
    }

    /**
     * Replaces the list, with null becoming empty, and redraws every row. The current selection is
     * not reset here.
     */
    public void setItems(List<Navitems> assets) {
        if (assets != null) {
            this.items = assets;
        } else {
            this.items = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public List<Navitems> getItems() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        return type;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Bind(R.id.nav_icon)
        ImageView navIcon;
        @Bind(R.id.nav_text)
        TextView navText;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);
            itemView.setOnClickListener(this);

            ButterKnife.bind(this, itemView);
        }


        @Override
        public void onClick(View v) {
            if (onMenuItemClickListener != null) {
                setMenuItemSelected(v);
                onMenuItemClickListener.onMenuItemClick(v, items.get(getAdapterPosition()), getAdapterPosition());
            }
        }
    }

    /**
     * Row roots must be LinearLayouts, and the highlight goes on their first child. The previous
     * selection goes back to primary_color before the new row gets primaryMiddleDark_color.
     */
    public void setMenuItemSelected(View menuItemView) {
        if (selectedMenuItemView != null) {
            selectedMenuItemView.getChildAt(0)
                    .setBackgroundColor(context.getResources().getColor(R.color.primary_color));
        }
        ((LinearLayout) menuItemView).getChildAt(0)
                .setBackgroundColor(context.getResources().getColor(R.color.primaryMiddleDark_color));
        selectedMenuItemView = (LinearLayout) menuItemView;
    }

    /**
     * Restores the selected row's colour and forgets it; does nothing when no row is selected.
     */
    public void unselectMenuItem() {
        if (selectedMenuItemView != null) {
            selectedMenuItemView.getChildAt(0)
                    .setBackgroundColor(context.getResources().getColor(R.color.primary_color));
            selectedMenuItemView = null;
        }
    }


    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * Puts eight fixed id-to-drawable entries into the static map, replacing any earlier drawables
     * under the same keys.
     */
    private void addMenuIcons() {
        navIconsMap.put("home", ContextCompat.getDrawable(context, R.drawable.ic_home));
        navIconsMap.put("series", ContextCompat.getDrawable(context, R.drawable.ic_series));
        navIconsMap.put("late-night", ContextCompat.getDrawable(context, R.drawable.ic_latenight));
        navIconsMap.put("stand-up", ContextCompat.getDrawable(context, R.drawable.ic_stand_up));
        navIconsMap.put("films", ContextCompat.getDrawable(context, R.drawable.ic_movies));
        navIconsMap.put("originals", ContextCompat.getDrawable(context, R.drawable.ic_originals));
        navIconsMap.put("british", ContextCompat.getDrawable(context, R.drawable.ic_british));
        navIconsMap.put("animation", ContextCompat.getDrawable(context, R.drawable.ic_animation));
    }


    /**
     * Receives the clicked row view, its item and its adapter position.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(View view, Navitems item, int position);
    }
}
