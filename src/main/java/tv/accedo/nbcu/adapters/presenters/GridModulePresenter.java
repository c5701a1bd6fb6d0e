/*
 * Shows a module as a grid whose items come from the full media feed, fetched by an AsyncTask each
 * time the row is bound. getView reuses a view only when it is tagged with this same presenter;
 * otherwise getEmptyView inflates module_grid and creates the holder. getView then rewires the
 * listeners and replaces any running FetcherTask with a new one. FetcherTask renders items the
 * module already holds without fetching; otherwise it loads the feed, stores the entries on the
 * module, then trims the list for the adapter or shows the refresh button. The viewholder field is
 * shared by getView, the task, the refresh handler and the lifecycle methods.
 */
package tv.accedo.nbcu.adapters.presenters;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import hu.sydator.commons.logging.L;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.adapters.IModulePresenter;
import tv.accedo.nbcu.adapters.ModuleAdapter;
import tv.accedo.nbcu.adapters.RecyclerViewAdapter;
import tv.accedo.nbcu.domain.Module;
import tv.accedo.nbcu.domain.theplatform.FeedResponse;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.ui.RefreshView;

/**
 * Presenter for Grid module
 */
public class GridModulePresenter extends IModulePresenter {

    private Context context;
    private Module module;
    private ViewHolder viewholder;
    private int position;
    /**
     * Used as the span count of the GridLayoutManager.
     */
    private int rowNumber;
    /**
     * The trimmed copy last handed to the adapter.
     */
    private List<Media> mediaList;
    private static final long serialVersionUID = 1382235637779403109L;

    public GridModulePresenter(Context context, Module module, int rowNumber) {
        this.context = context;
        this.module = module;
        this.rowNumber = rowNumber;
    }

    // Listener
    View.OnClickListener onClickListenerRefresh = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An AsyncTask runs only once, so each refresh cancels the old task and starts a fresh
            // FetcherTask.
            if (viewholder.fetcherTask != null) {
                viewholder.fetcherTask.cancel(true);
            }
            viewholder.fetcherTask = new FetcherTask();
            viewholder.fetcherTask.execute();
        }
    };

    @Override
    public int getViewType() {
        return ModuleAdapter.MODULE_TYPE_ID_GRID;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public View getView(Context context, View convertView, int position) {

        if (this.context == null && context != null) {
            this.context = context;
        }

        // Unlike the carousel, a recycled view is reused only when it was built by this
        // presenter; otherwise a new view is built for this module.
        if (convertView == null || convertView.getTag(R.id.module) != this) {
            // The new view is built with the method's context argument, not the stored field.
            convertView = getEmptyView(context);
            viewholder = (ViewHolder) convertView.getTag();
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }

        this.position = position;

        // The click handlers are set on every bind; each reports this presenter's module and does
        // nothing when no module listener is set.
        viewholder.refreshView.setOnRefreshClickListener(onClickListenerRefresh);
        viewholder.refreshView.setState(RefreshView.STATE_GONE);

        viewholder.textViewTitle.setVisibility(module.getTitle() == null ? View.GONE : View.VISIBLE);
        viewholder.textViewTitle.setText(module.getTitle());

        viewholder.seeMoreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getOnModuleEventListener()!= null) {
                    getOnModuleEventListener().onSeeMoreClick(module);
                }
            }
        });

        // Nested scrolling is turned off so the grid does not scroll on its own within the
        // surrounding list.
        viewholder.recyclerView.setNestedScrollingEnabled(false);

        viewholder.recyclerViewAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(getOnModuleEventListener()!= null) {
                    getOnModuleEventListener().onModuleItemClick(view, module, position);
                }
            }
        });

        // A fetch is started on every bind. When the module already holds items, onPreExecute
        // shows them without going to the network.
        if (viewholder.fetcherTask != null) {
            viewholder.fetcherTask.cancel(true);
        }
        viewholder.fetcherTask = new FetcherTask();
        viewholder.fetcherTask.execute();

        convertView.setTag(R.id.module, this);
        return convertView;
    }

    public View getEmptyView(Context context) {
        // Unlike the carousel, this writes the viewholder field directly, so building a view also
        // makes it the bound holder.
        viewholder = new ViewHolder();
        View view = LayoutInflater.from(context).inflate(R.layout.module_grid, null);

        viewholder.flGridModule = (FrameLayout) view.findViewById(R.id.fl_grid_module);
        viewholder.textViewTitle = (TextView) view.findViewById(R.id.module_grid_textview_title);
        viewholder.recyclerView = (RecyclerView) view.findViewById(R.id.module_grid_recycler_view);
        viewholder.refreshView = (RefreshView) view.findViewById(R.id.module_grid_refresh_view);
        viewholder.seeMoreTextView = (TextView)view.findViewById(R.id.module_grid_see_more_textview);

        viewholder.recyclerViewAdapter =  new RecyclerViewAdapter(context, module);
        // The GridLayoutManager uses its default vertical orientation, so rowNumber sets the
        // number of columns.
        viewholder.layoutManager = new GridLayoutManager(context, rowNumber);
        viewholder.recyclerView.setLayoutManager(viewholder.layoutManager);
        viewholder.recyclerView.setAdapter(viewholder.recyclerViewAdapter);

        if (module.getTemplate().equalsIgnoreCase("coming-soon")) {
            // The "coming-soon" template halves the recycler's layout height, truncated to an int,
            // so 301 becomes 150.
            viewholder.recyclerView.getLayoutParams().height = (int) (viewholder.recyclerView.getLayoutParams().height / 2.0);
        }

        moduleStyle(viewholder);
        view.setTag(viewholder);
        return view;
    }

    @Override
    public Module getModule() {
        return module;
    }

    /**
     * Templates are matched ignoring case. DEFAULT gets a dark background, a gray title and a
     * visible see-more link. NO_CLICK_NO_BUTTONS is left as inflated, "coming-soon" hides
     * see-more, and other templates keep the layout defaults.
     */
    private void moduleStyle(ViewHolder viewholder) {
        if (module.getTemplate().equalsIgnoreCase(Module.StyleType.DEFAULT.name())) {
            if (viewholder.flGridModule != null) {
                viewholder.flGridModule.setBackgroundColor(context.getResources().getColor(R.color.background_floating_material_dark));
                viewholder.textViewTitle.setTextColor(context.getResources().getColor(R.color.dark_gray));
                viewholder.seeMoreTextView.setVisibility(View.VISIBLE);
            }
        } else if (!module.getTemplate().equalsIgnoreCase(Module.StyleType.NO_CLICK_NO_BUTTONS.name())) {
            if (module.getTemplate().equalsIgnoreCase("coming-soon")) {
                viewholder.seeMoreTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing; a running fetch is stopped only by destroy, resume or a new bind.
     */
    @Override
    public void cancel(){
    }

    @Override
    public void destroy() {
        // Cancels the task and clears its reference before unregistering the adapter; a bound
        // holder is required.
        if (viewholder.fetcherTask != null) {
            viewholder.fetcherTask.cancel(true);
            viewholder.fetcherTask = null;
        }

        viewholder.recyclerViewAdapter.unregisterBus();
    }

    @Override
    public void resume() {
        // Restarts the fetch only when the grid shows nothing.
        if(viewholder != null && viewholder.recyclerViewAdapter.getItemCount() == 0){
            L.i("Grid Resume - running - position: " + position);

            if(viewholder.fetcherTask != null){
                viewholder.fetcherTask.cancel(true);
            }

            viewholder.fetcherTask = new FetcherTask();
            viewholder.fetcherTask.execute();
        } else {
            L.i("Grid Resume - not running - position: " + position);
        }
    }


    /**
     * Loads the module's items off the main thread; its result is the module itself, once setItems
     * has filled it.
     */
    private class FetcherTask extends AsyncTask<Void, Void, Module> {
        @Override
        protected void onPreExecute() {
            // With cached items, the task cancels itself and calls onPostExecute directly. A
            // cancelled AsyncTask does not have onPostExecute called again by the framework.
            if ((module.getItems() != null) && (!module.getItems().isEmpty())) {
                FetcherTask.this.cancel(true);
                FetcherTask.this.onPostExecute(module);
            }
            // The loading state is set in both cases; in the cached case the refresh view has
            // already been hidden by onPostExecute.
            viewholder.refreshView.setState(RefreshView.STATE_LOADING);
        }

        @Override
        protected Module doInBackground(Void... params) {
            // Fetches the whole media feed, whatever the module's collection. A null response
            // stores null items, which onPostExecute treats as failure.
            FeedResponse feedResponse = Service.feed.fetchAllMediaFeed(context);

            return module.setItems(feedResponse != null ? feedResponse.getEntries() : null);
        }

        @Override
        protected void onPostExecute(Module module) {
            // Success needs only non-null items; an empty list still counts and gives the adapter
            // an empty copy.
            if ((module != null) && (module.getItems() != null)) {
                viewholder.refreshView.setVisibility(View.GONE);
                viewholder.recyclerView.setVisibility(View.VISIBLE);
                viewholder.recyclerView.setAlpha(0);
                viewholder.recyclerView.animate().alpha(1).setDuration(300);
                List<Media> medias = (List<Media>) module.getItems();
                // Lists at or above the total are trimmed. "coming-soon" keeps
                // coming_soon_grid_items; any other grid keeps the total. With a total of 12, 20
                // items become 12. Shorter lists are copied whole. Copies detach the adapter's list
                // from the subList view.
                if((medias != null) && (medias.size() >= context.getResources().getInteger(R.integer.all_tv_grid_total_items))) {
                    if (GridModulePresenter.this.module.getTemplate().equalsIgnoreCase("coming-soon")) {
                        mediaList = new ArrayList<Media>(medias.subList(0,
                                context.getResources().getInteger(R.integer.coming_soon_grid_items)));
                    } else {
                        mediaList = new ArrayList<Media>(medias.subList(0,
                                context.getResources().getInteger(R.integer.all_tv_grid_total_items)));
                    }
                } else if ((medias != null) && (medias.size() < context.getResources().getInteger(R.integer.all_tv_grid_total_items))) {
                    mediaList = new ArrayList<Media>(medias.subList(0, medias.size()));
                }
                viewholder.recyclerViewAdapter.setItems(mediaList);
            } else {
                // On failure the refresh button is shown and the grid is made invisible but keeps
                // its space; the adapter is cleared.
                viewholder.refreshView.setVisibility(View.VISIBLE);
                viewholder.refreshView.setState(RefreshView.STATE_REFRESH);
                viewholder.recyclerView.setVisibility(View.INVISIBLE);
                viewholder.recyclerViewAdapter.setItems(null);
            }
        }
    }

    /**
     * Kept as the view's default tag; flGridModule may be absent, which moduleStyle checks for.
     */
    public static class ViewHolder {
        public TextView textViewTitle;
        public TextView seeMoreTextView;
        public RecyclerView recyclerView;
        public RecyclerView.LayoutManager layoutManager;
        public RecyclerViewAdapter recyclerViewAdapter;
        public GridModulePresenter.FetcherTask fetcherTask;
        public RefreshView refreshView;
        public FrameLayout flGridModule;
    }

}
