package tv.accedo.nbcu.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner of plain texts. The given row layout is used for the selection and the drop-down, and
 * the caller's list is kept, so changing it and calling notifyDataSetChanged updates the spinner.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    public SpinnerAdapter(Context context, int resource, List<String> values) {
        super(context, resource, values);
    }
}
