// Player library (missing part, rewritten): the play overlay over a warmed release; pressing it
// asks for the warmed release to play.
package com.calbeto.pdk.warming.view.impl.android;

import android.view.View;
import android.view.ViewGroup;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.warming.view.api.shared.HasOverlayButtonValueChangeHandler;
import com.calbeto.pdk.warming.view.api.shared.OverlayButtonValue;
import com.calbeto.pdk.warming.view.api.shared.PlayOverlayView;
import javax.inject.Inject;
import javax.inject.Named;

public class PlayOverlayViewAndroidImpl extends View implements PlayOverlayView {
    private final ViewGroup parentView;
    private boolean addedToParent;

    @Inject
    public PlayOverlayViewAndroidImpl(@Named("playerView") ViewGroup parentView, final HasOverlayButtonValueChangeHandler overlayButton) {
        super(parentView.getContext());
        this.parentView = parentView;
        setVisibility(INVISIBLE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                overlayButton.getOverlayButtonValueChangeHandler().fireEvent(new ValueChangeEvent<OverlayButtonValue>(new OverlayButtonValue()));
            }
        });
    }

    @Override
    public void show() {
        postVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        postVisibility(INVISIBLE);
    }

    private void postVisibility(final int visibility) {
        parentView.post(new Runnable() {
            @Override
            public void run() {
                if (!addedToParent) {
                    addedToParent = true;
                    parentView.addView(PlayOverlayViewAndroidImpl.this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                setVisibility(visibility);
            }
        });
    }
}
