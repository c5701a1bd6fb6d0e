/*
 * Click callbacks for module items that carry the adapter position, so the receiver knows which
 * row sent the event, plus see-more, full-screen and video controller taps.
 */
package tv.accedo.nbcu.interfaces;

import android.view.View;
import android.view.ViewGroup;

import tv.accedo.nbcu.domain.Module;

public interface OnModuleItemClickListener {
    void onModuleItemClick(Module metadata, int itemPosition, View view, int adapterPosition);
    void onSeeMoreClick(Module module, int adapterPosition);
    void onFullScreenSwitch(View view, ViewGroup playerViewParent, ViewGroup playerContainer, Module metadataContainer, int adapterPosition);
    void onVideoControllerClick(View playerView, final Module metadataContainer);
}
