/*
 * Shows a list of Media as rows of an image and a white title, with images loaded through
 * ImageMan. Taps on an image are reported to an optional listener along with the row position.
 * ButterKnife fills each holder's views from its @Bind annotations when the holder is created.
 */
package tv.accedo.nbcu.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.managers.ImageMan;
import tv.accedo.nbcu.util.ImageUtil;

public class DetailScreenAdapter  extends RecyclerView.Adapter<DetailScreenAdapter.DetailScreenViewHolder> {

    private OnItemClickListener onItemClickListener;
    private Context context;
    /**
     * Either a new empty list or the caller's own list. setItems replaces the reference instead of
     * copying, so later changes to the passed list appear after the next refresh.
     */
    private List<Media> items;

    public DetailScreenAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    /**
     * The given list is kept by reference.
     */
    public DetailScreenAdapter(Context context, List<Media> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public DetailScreenViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_media, viewGroup, false);
        DetailScreenViewHolder vh = new DetailScreenViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(DetailScreenViewHolder detailScreenViewHolder, final int position) {
        Media current = items.get(position);

        ImageMan.displayImage(ImageUtil.getMediaImageUrl(current), current.getGuid(), detailScreenViewHolder.episodeImage, R.drawable.placeholder_new);
        detailScreenViewHolder.episodeContentTitle.setText(current.getTitle());
        detailScreenViewHolder.episodeContentTitle.setTextColor(Color.WHITE);

        // A new click listener is set on every bind. It captures the position at bind time and
        // reads the listener field only when tapped, so a listener set after binding still
        // receives clicks.
        detailScreenViewHolder.episodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<Media> assets) {
        if (assets != null) {
            items = assets;
        } else {
            items = new ArrayList<>();
        }

        notifyDataSetChanged();
    }

    public static class DetailScreenViewHolder extends RecyclerView.ViewHolder {

        /**
         * Filled by ButterKnife.bind in the constructor. The field is protected rather than
         * private because the binder assigns it directly.
         */
        @Bind(R.id.imageView)
        protected ImageView episodeImage;

        @Bind(R.id.textView)
        protected TextView episodeContentTitle;

        public DetailScreenViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
