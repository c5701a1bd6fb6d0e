/*
 * Tracks the available text tracks for each release and switches between them by index or by
 * language, keeping the chosen language and captions flag across releases. A customer event bus
 * state handler clears the loaded flag on LOADING_RELEASE, and on the next PRE_PLAYING_CLIP it
 * reads the track list from the video implementation, groups it by language and reapplies the
 * persisted language. Each successful switch tells both the proxy and the video implementation the
 * new index and fires a TextTrackSwitchedEvent. onResume reapplies the persisted selection without
 * an event, and destroy removes the handler.
 */
package com.calbeto.adk.texttracks.impl;

import static com.calbeto.adk.texttracks.util.TextTracksUtil.TEXT_TRACKS_OFF;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.api.data.TextTrackSwitchedEvent;
import com.calbeto.adk.player.event.dispatcher.api.CustomerEventBusState;
import com.calbeto.adk.player.event.dispatcher.api.data.CustomerEventBusStateChange;
import com.calbeto.adk.texttracks.api.HasTextTracks;
import com.calbeto.adk.texttracks.api.TextTracksClient;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.smil.api.shared.data.TextTrack;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

public class TextTracksClientDefaultImpl implements TextTracksClient, Lifecycle {

    /**
     * Holds the single state-change handler registration added in the constructor; destroy empties
     * it.
     */
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();
    private final HasTextTracks hasTextTracksProxy;
    private final CanFireEvents canFireCustomerEvents;
    private final CustomerEventBusState customerEventBusState;
    private final HasTextTracks hasTextTracksVideoImplementation;
    /**
     * Track array from the video implementation for the current release; null until the first
     * PRE_PLAYING_CLIP, which makes setTextTrackByIndex reject every index.
     */
    private TextTrack[] textTracks;
    /**
     * Currently selected track, or null when text tracks are off; the setters compare it with the
     * new choice to skip repeated selections.
     */
    private TextTrack currentTextTrack;
    private boolean loaded;
    /**
     * Tracks grouped by language in their array order, rebuilt for each release; null before the
     * first load, which makes language lookups fail.
     */
    private Map<String, List<TextTrack>> languageToTextTracks;
    /**
     * Language to restore after a new track list loads or on resume; null means text tracks off.
     */
    private String persistedLanguage;
    /**
     * Captions flag to use when the persisted language is restored.
     */
    private boolean persistedCaptionsSelected;

    /**
     * A TextTracksClient allows you to switch text tracks at runtime and keeps
     * the selected language across releases.
     *
     * @param hasTextTracksProxy The has text tracks proxy
     */
    @Inject
    public TextTracksClientDefaultImpl(HasTextTracks hasTextTracksProxy,
                                       @Named("CanFireCustomerEvents") CanFireEvents canFireCustomerEvents,
                                       CustomerEventBusState customerEventBusState,
                                       @Named("hasTextTracksVideoImplementation") HasTextTracks hasTextTracksVideoImplementation) {
        this.hasTextTracksProxy = hasTextTracksProxy;
        this.canFireCustomerEvents = canFireCustomerEvents;
        this.customerEventBusState = customerEventBusState;
        this.hasTextTracksVideoImplementation = hasTextTracksVideoImplementation;

        // The handler is kept in handlerRegistrations so destroy can remove it; other states are
        // ignored by the switch.
        handlerRegistrations.add(customerEventBusState.getStateChangeHandlers()
                                                      .addValueChangeHandler(new ValueChangeHandler<CustomerEventBusStateChange>() {
                                                          @Override
                                                          public void onValueChange(
                                                                  ValueChangeEvent<CustomerEventBusStateChange> event) {
                                                              switch (event.getValue()
                                                                           .getState()) {
                                                                  case LOADING_RELEASE:
                                                                      loaded = false;
                                                                      /*
                                                                       * Reset the 'loaded' flag so the track list is read again for the
                                                                       * next release.
                                                                       */
                                                                      break;

                                                                  case PRE_PLAYING_CLIP:
                                                                      /**
                                                                       * Only the first PRE_PLAYING_CLIP of a release loads the track list.
                                                                       */
                                                                      if (!loaded) {
                                                                          loaded = true;
                                                                          customerEventBusStateChangeHandler(event.getValue());
                                                                      }
                                                                      break;
                                                              }
                                                          }
                                                      }));
    }

    /**
     * Clears the current track before reapplying the persisted language, so the same-track check
     * cannot skip the reapply; the switch event for that reapply is fired, because it goes through
     * the public setter.
     */
    private void customerEventBusStateChangeHandler(CustomerEventBusStateChange customerEventBusStateChange) {
        this.currentTextTrack = null;
        this.textTracks = this.hasTextTracksVideoImplementation.getTextTracks();

        this.languageToTextTracks = new HashMap<String, List<TextTrack>>();
        // Example: tracks [en, es, en] give en mapped to the tracks at positions 0 and 2, and es
        // mapped to the track at position 1.
        for (TextTrack textTrack : textTracks) {
            /**
             * We support multiple text tracks for the same language, thus
             * the following code groups such text tracks by language
             */
            if (this.languageToTextTracks.get(textTrack.getLanguage()) == null) {
                languageToTextTracks.put(textTrack.getLanguage(), new ArrayList<TextTrack>());
            }
            languageToTextTracks.get(textTrack.getLanguage())
                                .add(textTrack);
        }

        if (persistedLanguage != null) {
            setTextTrackByLanguage(persistedLanguage, persistedCaptionsSelected);
        }
    }

    @Override
    public void setTextTrackByIndex(int index) {
        // TEXT_TRACKS_OFF is -1, so with three tracks the accepted indexes are -1, 0, 1 and 2; 3
        // or -2 only log a warning.
        if (textTracks != null && index < textTracks.length && index >= TEXT_TRACKS_OFF) {
            // Turning tracks off keeps the previous captions flag, so a later language selection
            // still knows which caption type was chosen last.
            persistedCaptionsSelected = index == TEXT_TRACKS_OFF ? persistedCaptionsSelected : textTracks[index].isClosedCaptions();
            TextTrack oldTrack = currentTextTrack;
            currentTextTrack = index == TEXT_TRACKS_OFF ? null : textTracks[index];
            // The persisted language is updated before the same-track check, so it changes even
            // when the switch itself is skipped.
            persistedLanguage = index == TEXT_TRACKS_OFF ? null : textTracks[index].getLanguage();
            if (currentTextTrack == oldTrack) {
                Debug.get()
                     .warn("The same track selected, ignoring.", getClass().getSimpleName());
                return;
            }
            // The index is sent unchanged to both targets, including -1 for off.
            hasTextTracksProxy.setTextTrackByIndex(index);
            hasTextTracksVideoImplementation.setTextTrackByIndex(index);
            fireTextTrackSwitchEvent(oldTrack, currentTextTrack);
        } else {
            Debug.get()
                 .warn("Bad text track index " + index + ", ignoring.", getClass().getSimpleName());
        }
    }

    @Override
    public void setTextTrackByLanguage(String language) {
        // Defaults to a track without closed captions when the language has one.
        setTextTrackByLanguage(language, false);
    }

    @Override
    public void setTextTrackByLanguage(final String language, final boolean closedCaptions) {
        setTextTrackByLanguageInternal(language, closedCaptions, true);
    }

    private void setTextTrackByLanguageInternal(final String language, final boolean closedCaptions, boolean dispatchEvent) {

        // Both null and whitespace-only strings count as "off".
        if (language == null || language.trim()
                                        .isEmpty()) {
            /**
             * An empty language turns text tracks off.
             */
            if (currentTextTrack == null) {
                Debug.get()
                     .warn("The same track selected, ignoring.", getClass().getSimpleName());
                return;
            }
            TextTrack oldTrack = currentTextTrack;
            currentTextTrack = null;
            persistedLanguage = null;
            persistedCaptionsSelected = closedCaptions;
            // The off switch is applied and the event fired whatever dispatchEvent says;
            // afterwards execution continues to the language lookup below.
            hasTextTracksProxy.setTextTrackByIndex(TEXT_TRACKS_OFF);
            hasTextTracksVideoImplementation.setTextTrackByIndex(TEXT_TRACKS_OFF);
            fireTextTrackSwitchEvent(oldTrack, currentTextTrack);
        }

        List<TextTrack> textTracks = languageToTextTracks == null ? null : languageToTextTracks.get(language);
        if (textTracks == null || textTracks.isEmpty()) {
            /**
             * If the language requested is not in the list of available languages, we'll just ignore the request.
             */
            Debug.get()
                 .warn("Requested language is not available " + language + ", ignoring", getClass().getSimpleName());
            return;
        }

        TextTrack textTrackToUse = null;
        // Picks the first track in the language's list whose closed-caption flag matches. Example:
        // en tracks [index 0 without CC, index 1 with CC] with closedCaptions true select index 1.
        for (TextTrack textTrack : textTracks) {
            if (textTrack.isClosedCaptions() == closedCaptions) {
                textTrackToUse = textTrack;
                break;
            }
        }

        // The requested flag is stored even when the fallback below picks a track of the other
        // kind, so the request is repeated on the next release.
        persistedCaptionsSelected = closedCaptions;

        if (textTrackToUse == null) {
            /**
             * If the language is available but the CC type is not available, we'll fallback to choosing any text track of the requested
             * language
             */
            textTrackToUse = textTracks.get(0);
            Debug.get()
                 .warn("Requested language is not available with captions " + language + ", using any available text track for selected language",
                       getClass().getSimpleName());
        }

        TextTrack oldTrack = currentTextTrack;
        currentTextTrack = textTrackToUse;
        persistedLanguage = currentTextTrack.getLanguage();
        if (currentTextTrack == oldTrack) {
            Debug.get()
                 .warn("The same text track selected, ignoring.", getClass().getSimpleName());
            return;
        }
        hasTextTracksProxy.setTextTrackByIndex(textTrackToUse.getIndex());
        hasTextTracksVideoImplementation.setTextTrackByIndex(textTrackToUse.getIndex());
        // False only for the reapply in onResume, which switches both targets silently.
        if (dispatchEvent) {
            fireTextTrackSwitchEvent(oldTrack, currentTextTrack);
        }
    }

    private void fireTextTrackSwitchEvent(TextTrack oldTrack, TextTrack newTrack) {
        canFireCustomerEvents.fireEvent(new TextTrackSwitchedEvent(oldTrack, newTrack));
    }

    @Override
    public Lifecycle getLifecycle() {
        return this;
    }

    @Override
    public void onPause() {
        // no op
    }

    @Override
    public void onResume() {
        // Clearing the current track forces the persisted selection to be applied again even if it
        // is unchanged; with no persisted language the off branch then sees a null track and
        // returns at once.
        this.currentTextTrack = null;
        setTextTrackByLanguageInternal(persistedLanguage, persistedCaptionsSelected, false);
    }

    @Override
    public void destroy() {
        // Removes from the head until empty, unregistering each handler exactly once even if
        // destroy is called again.
        while (!handlerRegistrations.isEmpty()) {
            handlerRegistrations.remove(0)
                                .removeHandler();
        }
    }
}
