/*
 * Forwards the three SeekBar change and touch-tracking callbacks for video seeking.
 */
package tv.accedo.nbcu.interfaces;

import android.widget.SeekBar;

public interface OnVideoSeekBarListener {
    void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
    void onStartTrackingTouch(SeekBar seekBar);
    void onStopTrackingTouch(SeekBar seekBar);
}
