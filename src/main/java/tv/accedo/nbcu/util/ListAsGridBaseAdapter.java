package tv.accedo.nbcu.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Lets a ListView show a grid: each list row is a horizontal row of numColumns cells, and the
 * subclass builds one item per cell. Positions passed to getItem, getItemId and getItemView are
 * item positions; getCount reports rows. A tap on a cell goes to the GridItemClickListener with
 * the item position and its id; the rows themselves are not selectable.
 */
public abstract class ListAsGridBaseAdapter extends BaseAdapter {

    private final Context context;
    private int numColumns = 1;
    private GridItemClickListener onGridClickListener;

    public ListAsGridBaseAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemCount();

    @Override
    public abstract Object getItem(int position);

    @Override
    public abstract long getItemId(int position);

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
        notifyDataSetChanged();
    }

    public void setOnGridClickListener(GridItemClickListener listener) {
        this.onGridClickListener = listener;
    }

    @Override
    public int getCount() {
        return (getItemCount() + numColumns - 1) / numColumns;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int row) {
        return false;
    }

    @Override
    public View getView(int row, View convertView, ViewGroup parent) {
        LinearLayout rowLayout;
        if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == numColumns) {
            rowLayout = (LinearLayout) convertView;
        } else {
            rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < numColumns; i++) {
                rowLayout.addView(new FrameLayout(context),
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        int itemCount = getItemCount();
        for (int column = 0; column < numColumns; column++) {
            FrameLayout cell = (FrameLayout) rowLayout.getChildAt(column);
            int position = row * numColumns + column;
            if (position < itemCount) {
                bindCell(cell, position);
                cell.setVisibility(View.VISIBLE);
            } else {
                // keeps the row's column widths when the last row is short
                cell.setVisibility(View.INVISIBLE);
            }
        }
        return rowLayout;
    }

    private void bindCell(FrameLayout cell, final int position) {
        View oldView = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
        View itemView = getItemView(position, oldView, cell);
        if (itemView != oldView) {
            cell.removeAllViews();
            if (itemView.getLayoutParams() == null) {
                itemView.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            cell.addView(itemView);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onGridClickListener != null) {
                    onGridClickListener.onGridItemClicked(v, position, getItemId(position));
                }
            }
        });
    }
}
