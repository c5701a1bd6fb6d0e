/*
 * Shows a list of seasons with exactly one highlighted, and calls IOnChangeSeason when the user
 * taps a different one. The selected index is kept in tempSelectedPosition, starting at the first
 * row. tempSelectedView holds the TextView last drawn or tapped as selected, so a tap can clear
 * the old highlight directly without a rebind. The context used for the phone or tablet label is
 * taken from the parent in onCreateViewHolder, so binding relies on a holder having been created
 * first.
 */
package tv.accedo.nbcu.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.domain.theplatform.Series.Season;
import tv.accedo.nbcu.util.Util;

public class SeasonsAdapter extends RecyclerView.Adapter<SeasonsAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView seasonNumber;

        public ViewHolder(View v) {
            super(v);
            seasonNumber = (TextView) v.findViewById(R.id.season_number);
        }
    }

    private Context context;
    /**
     * Stored by reference; updateSeasonsList clears and refills this same list, so the caller's
     * list changes as well.
     */
    private List<Season> seasons;
    private IOnChangeSeason onChangeSeason;
    /**
     * Index of the highlighted row; 0 makes the first season start selected without any callback.
     */
    private int tempSelectedPosition = 0;
    /**
     * Null until the selected row is first bound or tapped.
     */
    private TextView tempSelectedView;

    public interface IOnChangeSeason {
        void onChangeSeason(Season season);
    }

    public SeasonsAdapter(IOnChangeSeason onChangeSeason, List<Season> seasons) {
        this.seasons = seasons;
        this.onChangeSeason = onChangeSeason;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.seasons_list_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        context = parent.getContext();
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Season season = seasons.get(position);
        // Example: season 3 is shown as "SEASON 3" on a phone and as "3" on a tablet.
        if (!Util.isTablet(context)) {
            holder.seasonNumber.setText("SEASON " + season.getPltvseason$tvSeasonNumber());
        } else {
            holder.seasonNumber.setText(String.valueOf(season.getPltvseason$tvSeasonNumber()));
        }
        // Both branches set the selected state because holders are reused for other rows.
        if (tempSelectedPosition == position) {
            holder.seasonNumber.setSelected(true);
            tempSelectedPosition = position;
            tempSelectedView = holder.seasonNumber;
        } else {
            holder.seasonNumber.setSelected(false);
        }

        holder.seasonNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the selected row does nothing and sends no callback.
                if (tempSelectedPosition != position) {
                    if (tempSelectedView != null) {
                        tempSelectedView.setSelected(false);
                    }
                    holder.seasonNumber.setSelected(true);
                    // The callback fires after the new row is highlighted but before the stored
                    // selection moves to it.
                    onChangeSeason.onChangeSeason(season);
                    tempSelectedView = holder.seasonNumber;
                    tempSelectedPosition = position;
                }
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return seasons.size();
    }

    /**
     * Copies the new seasons into the existing list. tempSelectedPosition is not reset, so the
     * same row index stays highlighted after the update.
     */
    public void updateSeasonsList(List<Season> items) {
        seasons.clear();
        seasons.addAll(items);
        notifyDataSetChanged();
    }
}
