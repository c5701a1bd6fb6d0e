/*
 * When delete is pressed in an empty pin box, focus goes to the box given at construction and that
 * box is cleared. Only the key-down of delete does this.
 */
package tv.accedo.nbcu.customviews.pinedittext;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class PinNumberDeleteKeyListener implements View.OnKeyListener
{

	private final EditText pin_box;

	public PinNumberDeleteKeyListener(EditText pinBox)
	{
		pin_box = pinBox;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_DEL)
		{
			Log.i("INFO", "delete key hit");
			if (event.getAction() == KeyEvent.ACTION_DOWN)
			{
				// The cast means this listener must only be set on EditTextPinNumber views.
				EditTextPinNumber pinbox = (EditTextPinNumber) v;
				Integer textlength = pinbox.getText().length();
				// An empty box hands the delete over to the previous pin box
				if (textlength < 1)
				{
					pin_box.requestFocus();
					pin_box.setText("");
				}
				return false;
			}
			// Delete key-ups are consumed. The key-down returns false, so the view still handles
			// its own deletion.
			return true;
		}
		return false;
	}

}
