package tv.accedo.nbcu.customviews.pinedittext;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watches one pin box and moves the focus on to the next box once a digit is typed. The last box
 * passes itself as next, so its focus stays. Going back on delete is left to
 * PinNumberDeleteKeyListener, so only the next box is kept here.
 */
public class PinNumberTextWatcher implements TextWatcher {

	private final EditText next;

	public PinNumberTextWatcher(EditText current, EditText next, EditText previous) {
		this.next = next;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only a typed digit moves on; clearing the boxes leaves the focus alone.
		if (s.length() > 0) {
			next.requestFocus();
		}
	}
}
