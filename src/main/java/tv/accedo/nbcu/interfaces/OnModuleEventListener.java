/*
 * Callbacks from a module view to its host: item and see-more taps, hiding, switching a player to
 * full screen, load completion by module index, and video controller taps.
 */
package tv.accedo.nbcu.interfaces;

import android.view.View;
import android.view.ViewGroup;

import tv.accedo.nbcu.domain.Module;

public interface OnModuleEventListener {
    void onModuleItemClick(View view, Module module, int modulePosition);
    void onSeeMoreClick(Module module);
    void onHideModule();
    void onFullScreenSwitch(View view, ViewGroup playerViewParent, ViewGroup playerContainer, Module metadataContainer);
    void onLoaded(int moduleIndex);
    void onVideoControllerClick(View view, final Module metadataContainer);
}
