// Player library (missing part, rewritten): the warming overlay shown over a loaded (not yet
// playing) release, and its play button.
package com.calbeto.adk.player.di;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.pdk.warming.view.api.shared.HasOverlayButtonValueChangeHandler;
import com.calbeto.pdk.warming.view.api.shared.OverlayButtonValue;
import com.calbeto.pdk.warming.view.api.shared.PlayOverlayView;
import com.calbeto.pdk.warming.view.api.shared.WarmingImageView;
import com.calbeto.pdk.warming.view.api.shared.WarmingOverlayView;
import com.calbeto.pdk.warming.view.impl.android.PlayOverlayViewAndroidImpl;
import com.calbeto.pdk.warming.view.impl.android.WarmingImageViewAndroidImpl;
import com.calbeto.pdk.warming.view.impl.shared.WarmingOverlayViewDefaultImpl;
import com.google.inject.AbstractModule;
import javax.inject.Singleton;

public class WarmingOverlayModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(WarmingOverlayView.class).to(WarmingOverlayViewDefaultImpl.class).in(Singleton.class);
        bind(WarmingImageView.class).to(WarmingImageViewAndroidImpl.class).in(Singleton.class);
        bind(PlayOverlayView.class).to(PlayOverlayViewAndroidImpl.class).in(Singleton.class);
        bind(HasOverlayButtonValueChangeHandler.class).toInstance(new HasOverlayButtonValueChangeHandler() {
            private final HasValueChangeHandlers<OverlayButtonValue> handlers = new HasValueChangeHandlersTrait<OverlayButtonValue>();

            @Override
            public HasValueChangeHandlers<OverlayButtonValue> getOverlayButtonValueChangeHandler() {
                return handlers;
            }
        });
    }
}
