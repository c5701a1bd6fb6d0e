/*
 * Drives loading, warming and playback of a media release through a table-driven state machine
 * whose transitions react to requests, service results and clears. Callers send an Action to
 * input, which maps it onto a private Input. On each state change onStateChange runs the work for
 * the new state: it fires status events, fetches release JSON or SMIL data, shows or hides
 * overlays and starts playback. Async callbacks from the JSON and SMIL services feed completion,
 * failure or cancel inputs back into the same machine. When a request arrives mid-fetch, the
 * pending URI fields carry it across the cancel so the request can resume once the service reports
 * the cancel.
 */
package com.calbeto.pdk.state.impl.shared;

import com.calbeto.adk.videokernel.api.CanShowVideo;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.ads.api.AdvertiserImplementationShared;
import com.calbeto.pdk.ads.api.HasAdvertiserImplementations;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackError;
import com.calbeto.pdk.release.api.ReleaseWarmer;
import com.calbeto.pdk.smil.service.api.shared.SMILService;
import com.calbeto.pdk.smil.service.api.shared.SMILServiceValue;
import com.calbeto.pdk.state.api.CanShowPlayer;
import com.calbeto.pdk.state.api.OverlayHider;
import com.calbeto.pdk.state.api.ReleaseState;
import com.calbeto.pdk.state.api.ReleaseStateData;
import com.calbeto.pdk.state.api.ReleaseStateStatus;
import com.calbeto.playback.api.ControlPlayback;
import com.calbeto.service.json.api.JSONService;
import com.calbeto.service.json.api.JSONServiceValue;
import com.calbeto.state.dsl.Function;
import com.calbeto.state.dsl.OnInput;
import com.calbeto.state.dsl.StateExit;
import com.calbeto.state.dsl.StateMachine;
import com.calbeto.util.log.debug.Debug;

import java.net.MalformedURLException;
import java.net.URL;

import javax.inject.Inject;

/**
 * Each state's side effects live only in onStateChange, keyed on the state being entered, so
 * adding a state means editing both the transition table and that switch.
 */
public class ReleaseStateDefaultImpl implements ReleaseState {
    /**
     * Listeners registered here get a ReleaseStateStatus when loading starts, setting starts,
     * playback begins or a clear runs; other states fire nothing.
     */
    private final HasValueChangeHandlers<ReleaseStateStatus> releaseStateStatusHandlerTrait = new HasValueChangeHandlersTrait<ReleaseStateStatus>();
    private final ControlPlayback controlPlayback;
    private final OverlayHider overlayHider;
    private final ReleaseWarmer releaseWarmer;
    private final JSONService  jsonService;
    private final SMILService  smilService;
    /**
     * Built once in the constructor; every transition and every service callback goes through it.
     */
    private final StateMachine<State, Input, ReleaseStateData> stateMachine;
    /**
     * Handle for the latest JSON fetch, replaced on each entry to LOADING_RELEASE and canceled by
     * the CANCELING_LOADING_RELEASE_* states.
     */
    private JSONService.CallbackRegistration loadReleaseCallbackRegistration;
    /**
     * Handle for the latest SMIL fetch, replaced on each entry to SETTING_RELEASE and canceled by
     * the CANCELING_SETTING_RELEASE_* states.
     */
    private SMILService.CallbackRegistration setReleaseCallbackRegistration;
    private HasPlayerExceptionListener hasPlayerExceptionListener;
    private final CanShowPlayer canShowPlayer;
    private final CanShowVideo canShowVideo;
    private final HasAdvertiserImplementations hasAdvertiserImplementations;
    /**
     * Holds the URIs of a request that arrived while a fetch was running, so the onCancelled
     * callbacks can rebuild it; CLEARING_RELEASE resets both to null.
     */
    private URL pendingReleaseURI;
    private URL pendingOriginalReleaseURI;

    /**
     * Stores collaborators, subscribes to playback errors and then builds the transition table, so
     * any playback error raised during construction is seen before the machine exists.
     */
    @Inject
    public ReleaseStateDefaultImpl(ControlPlayback controlPlayback, OverlayHider overlayHider, ReleaseWarmer releaseWarmer, JSONService jsonService, SMILService smilService, HasPlayerExceptionListener hasPlayerExceptionListener, CanShowPlayer canShowPlayer,
                                   CanShowVideo canShowVideo, HasAdvertiserImplementations hasAdvertiserImplementations, HasPlaybackStatusHandler hasPlaybackStatusHandler) {
        this.controlPlayback = controlPlayback;
        this.overlayHider = overlayHider;
        this.releaseWarmer = releaseWarmer;
        this.jsonService = jsonService;
        this.smilService = smilService;
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
        this.canShowPlayer = canShowPlayer;
        this.canShowVideo = canShowVideo;
        this.hasAdvertiserImplementations = hasAdvertiserImplementations;
        hasPlaybackStatusHandler.getOnErrorHandler().addValueChangeHandler(new ValueChangeHandler<PlaybackError>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlaybackError> event) {
                // Only playback errors with code 4 or 8 force a clear; other codes leave the
                // release state untouched.
                if (event.getValue().getErrorCode() == 4
                        || event.getValue().getErrorCode() == 8) {
                    input(Action.CLEAR_RELEASE, new ReleaseStateData());
                }
            }
        });
        // Each define block lists the inputs accepted in a state; an input with no row for the
        // current state has no transition here. Requests arriving during a fetch go to a
        // CANCELING_* state rather than straight to the new work, so the running fetch is canceled
        // first. For example, LOADING_RELEASE plus REQUEST_SET_RELEASE goes to
        // CANCELING_LOADING_RELEASE_FOR_SET_RELEASE, then CANCELED_LOAD_RELEASE goes to
        // SETTING_RELEASE. Errors return to STARTING. CLEARING_RELEASE returns to STARTING on the
        // CLEAR_RELEASE that it feeds back itself.
        stateMachine = new StateMachine<State, Input, ReleaseStateData>()
                .init(State.STARTING)
                    .define(State.STARTING)
                        .when(Input.REQUEST_LOAD_RELEASE).change(State.LOADING_RELEASE)
                        .when(Input.REQUEST_SET_RELEASE).change(State.SETTING_RELEASE)
                    .end()
                    .define(State.LOADING_RELEASE)
                        .when(Input.REQUEST_LOAD_RELEASE).change(State.CANCELING_LOADING_RELEASE_FOR_LOAD_RELEASE)
                        .when(Input.REQUEST_SET_RELEASE).change(State.CANCELING_LOADING_RELEASE_FOR_SET_RELEASE)
                        .when(Input.COMPLETE_LOAD_RELEASE).change(State.SHOWING_OVERLAY)
                        .when(Input.ERROR_LOAD_RELEASE).change(State.STARTING)
                        .when(Input.CLEAR_RELEASE).change(State.CANCELING_LOADING_RELEASE_FOR_CLEAR_RELEASE)
                    .end()
                    .define(State.CANCELING_LOADING_RELEASE_FOR_LOAD_RELEASE)
                        .when(Input.CANCELED_LOAD_RELEASE).change(State.LOADING_RELEASE)
                    .end()
                    .define(State.CANCELING_LOADING_RELEASE_FOR_SET_RELEASE)
                        .when(Input.CANCELED_LOAD_RELEASE).change(State.SETTING_RELEASE)
                    .end()
                    .define(State.CANCELING_LOADING_RELEASE_FOR_CLEAR_RELEASE)
                        .when(Input.CLEAR_RELEASE).change(State.CLEARING_RELEASE)
                    .end()
                    .define(State.SHOWING_OVERLAY)
                        .when(Input.REQUEST_LOAD_RELEASE).change(State.LOADING_RELEASE)
                        .when(Input.REQUEST_SET_RELEASE).change(State.SETTING_RELEASE)
                        .when(Input.REQUEST_SET_WARMED_RELEASE).change(State.SETTING_WARMED_RELEASE)
                        .when(Input.REQUEST_SHOW_MENU_CARD).change(State.SHOWING_MENU_CARD_WARMED)
                        .when(Input.CLEAR_RELEASE).change(State.CLEARING_RELEASE)
                    .end()
                    .define(State.SHOWING_MENU_CARD_WARMED)
                        .when(Input.REQUEST_HIDE_MENU_CARD).change(State.HIDDEN_MENU_CARD_WARMED)
                        .when(Input.REQUEST_LOAD_RELEASE).change(State.LOADING_RELEASE)
                        .when(Input.REQUEST_SET_RELEASE).change(State.SETTING_RELEASE)
                        .when(Input.REQUEST_SET_WARMED_RELEASE).change(State.SETTING_WARMED_RELEASE)
                        .when(Input.CLEAR_RELEASE).change(State.CLEARING_RELEASE)
                    .end()
                    .define(State.HIDDEN_MENU_CARD_WARMED)
                        .when(Input.REQUEST_SHOW_MENU_CARD).change(State.SHOWING_MENU_CARD_WARMED)
                        .when(Input.REQUEST_LOAD_RELEASE).change(State.LOADING_RELEASE)
                        .when(Input.REQUEST_SET_RELEASE).change(State.SETTING_RELEASE)
                        .when(Input.REQUEST_SET_WARMED_RELEASE).change(State.SETTING_WARMED_RELEASE)
                        .when(Input.CLEAR_RELEASE).change(State.CLEARING_RELEASE)
                    .end()
                    .define(State.SETTING_RELEASE)
                        .when(Input.REQUEST_LOAD_RELEASE).change(State.CANCELING_SETTING_RELEASE_FOR_LOAD_RELEASE)
                        .when(Input.REQUEST_SET_RELEASE).change(State.CANCELING_SETTING_RELEASE_FOR_SET_RELEASE)
                        .when(Input.COMPLETE_SET_RELEASE).change(State.PLAYING_RELEASE)
                        .when(Input.ERROR_SET_RELEASE).change(State.STARTING)
                        .when(Input.CLEAR_RELEASE).change(State.CANCELING_SETTING_RELEASE_FOR_CLEAR_RELEASE)
                    .end()
                    .define(State.SETTING_WARMED_RELEASE)
                        .when(Input.REQUEST_SET_RELEASE).change(State.SETTING_RELEASE)
                    .end()
                    .define(State.CANCELING_SETTING_RELEASE_FOR_LOAD_RELEASE)
                        .when(Input.CANCELED_SET_RELEASE).change(State.LOADING_RELEASE)
                    .end()
                    .define(State.CANCELING_SETTING_RELEASE_FOR_SET_RELEASE)
                        .when(Input.CANCELED_SET_RELEASE).change(State.SETTING_RELEASE)
                    .end()
                    .define(State.PLAYING_RELEASE)
                        .when(Input.REQUEST_SHOW_MENU_CARD).change(State.SHOWING_MENU_CARD_PLAYING_RELEASE)
                        .when(Input.REQUEST_SET_RELEASE).change(State.SETTING_RELEASE)
                        .when(Input.REQUEST_LOAD_RELEASE).change(State.LOADING_RELEASE)
                        .when(Input.CLEAR_RELEASE).change(State.CLEARING_RELEASE)
                    .end()
                    .define(State.SHOWING_MENU_CARD_PLAYING_RELEASE)
                        .when(Input.REQUEST_HIDE_MENU_CARD).change(State.HIDDEN_MENU_CARD_PLAYING_RELEASE)
                        .when(Input.REQUEST_SET_RELEASE).change(State.SETTING_RELEASE)
                        .when(Input.REQUEST_LOAD_RELEASE).change(State.LOADING_RELEASE)
                        .when(Input.CLEAR_RELEASE).change(State.CLEARING_RELEASE)
                    .end()
                    .define(State.HIDDEN_MENU_CARD_PLAYING_RELEASE)
                        .when(Input.REQUEST_SHOW_MENU_CARD).change(State.SHOWING_MENU_CARD_PLAYING_RELEASE)
                        .when(Input.REQUEST_SET_RELEASE).change(State.SETTING_RELEASE)
                        .when(Input.REQUEST_LOAD_RELEASE).change(State.LOADING_RELEASE)
                        .when(Input.CLEAR_RELEASE).change(State.CLEARING_RELEASE)
                    .end()
                    .define(State.CANCELING_SETTING_RELEASE_FOR_CLEAR_RELEASE)
                        .when(Input.CLEAR_RELEASE).change(State.CLEARING_RELEASE)
                    .end()
                    .define(State.CANCELING_LOADING_RELEASE_FOR_CLEAR_RELEASE)
                        .when(Input.CLEAR_RELEASE).change(State.CLEARING_RELEASE)
                    .end()
                    .define(State.CLEARING_RELEASE)
                    .when(Input.CLEAR_RELEASE).change(State.STARTING)
                    .end()
            .call(new Function<State, ReleaseStateData>() {
                @Override
                public void when(State oldState, State newState, ReleaseStateData data) {
                    // All side effects hang off this one hook, run with the old state, the new
                    // state and the data passed with the input.
                    onStateChange(oldState, newState, data);
                }
            })
            .call(new OnInput<State, ReleaseStateData>() {
                // Inputs need no extra handling beyond the transition, so this hook is left empty.
                @Override
                public void when(State state, ReleaseStateData inputData) {
                }
            })
            .allow(new StateExit<State, ReleaseStateData>() {
                @Override
                public boolean when(State oldState, State newState, ReleaseStateData data) {
                    // Returning true means no transition in the table is ever vetoed on exit.
                    return true;
                }
            })
            .end();
    }

    /**
     * Only the six request-style actions reach the machine; COMPLETE, CANCELED and ERROR inputs
     * are produced only by the service callbacks inside this class.
     */
    @Override
    public void input(Action action, ReleaseStateData releaseStateData) {
        Debug.get().log("ReleaseState got action:" + action.toString(), ReleaseStateDefaultImpl.class.getSimpleName());
        switch (action) {
            case REQUEST_SET_RELEASE:
                stateMachine.input(Input.REQUEST_SET_RELEASE, releaseStateData);
                break;
            case REQUEST_SET_WARMED_RELEASE:
                stateMachine.input(Input.REQUEST_SET_WARMED_RELEASE, releaseStateData);
                break;
            case REQUEST_LOAD_RELEASE:
                stateMachine.input(Input.REQUEST_LOAD_RELEASE, releaseStateData);
                break;
            case REQUEST_SHOW_MENU_CARD:
                stateMachine.input(Input.REQUEST_SHOW_MENU_CARD, releaseStateData);
                break;
            case REQUEST_HIDE_MENU_CARD:
                stateMachine.input(Input.REQUEST_HIDE_MENU_CARD, releaseStateData);
                break;
            case CLEAR_RELEASE:
                stateMachine.input(Input.CLEAR_RELEASE, releaseStateData);
                break;
            // Any other Action value is logged above and then dropped without a transition.
            default:
                break;
        }
    }

    @Override
    public HasValueChangeHandlers<ReleaseStateStatus> getReleaseStateStatusHandler() {
        return releaseStateStatusHandlerTrait;
    }

    /**
     * Runs the entry work for newState. Several branches feed another input into the machine,
     * which chains states together. SETTING_WARMED_RELEASE moves on to SETTING_RELEASE, and
     * CLEARING_RELEASE moves on to STARTING. STARTING has no case, so the null data sent with
     * ERROR_* inputs is never read here.
     */
    private void onStateChange(State oldState, State newState, final ReleaseStateData releaseStateData) {
        Debug.get().log("ReleaseState got state Change from:" + oldState + " to " + newState, ReleaseStateDefaultImpl.class.getSimpleName());
        switch (newState) {
            case LOADING_RELEASE:
                // The status event goes out before playback stops and the fetch starts, so
                // listeners see LOADING_RELEASE even if the fetch fails at once.
                releaseStateStatusHandlerTrait.fireEvent(new ValueChangeEvent<ReleaseStateStatus>(new ReleaseStateStatus(releaseStateData.getPlaylist(), ReleaseStateStatus.State.LOADING_RELEASE)));
                controlPlayback.stopPlayback();
                // Asks the JSON service for release metadata; the callbacks below turn the result
                // into COMPLETE_LOAD_RELEASE, ERROR_LOAD_RELEASE or CANCELED_LOAD_RELEASE.
                loadReleaseCallbackRegistration = jsonService.get(releaseStateData.getReleaseURI(), releaseStateData.getOriginalReleaseURI(), new JSONService.Callback() {
                    @Override
                    public void onSuccess(JSONServiceValue jsonServiceValue) {
                        // Fresh data object, so the playlist and other fields from the request are
                        // not carried into SHOWING_OVERLAY.
                        ReleaseStateData releaseStateData = new ReleaseStateData();
                        try {
                            // A missing or empty thumbnail string yields null, and a malformed one
                            // throws and leaves the thumbnail unset; neither case blocks the load.
                            releaseStateData.setWarmingOverlayThumbnailURI(getURIFromString(jsonServiceValue.getRelease().getDefaultThumbnailUrl()));
                        } catch (MalformedURLException mue) {
                            // fall through, thumbnails aren't required.
                        }
                        // The converted URI is what SETTING_RELEASE later fetches, while the
                        // original URI is what the warmer and the file-protocol check use.
                        releaseStateData.setReleaseURI(jsonServiceValue.getConvertedReleaseURI());
                        releaseStateData.setOriginalReleaseURI(jsonServiceValue.getOriginalReleaseURI());
                        stateMachine.input(Input.COMPLETE_LOAD_RELEASE, releaseStateData);
                    }

                    @Override
                    public void onFailure(Throwable failure) {
                        // Zeros are passed for both numeric PlayerException arguments; the failure
                        // is reported before the machine moves back to STARTING.
                        hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException(failure, 0, 0)));
                        stateMachine.input(Input.ERROR_LOAD_RELEASE, null);
                    }

                    @Override
                    public void onCancelled(JSONServiceValue jsonServiceValue) {
                        // Hides the overlay before resuming the pending request, so a canceled
                        // load does not leave its overlay on screen.
                        overlayHider.hideOverlay();
                        ReleaseStateData releaseStateData = new ReleaseStateData();
                        // Rebuilds the request saved by the CANCELING_LOADING_* state; the
                        // CANCELED_LOAD_RELEASE input then leads to LOADING_RELEASE or
                        // SETTING_RELEASE depending on which canceling state is current.
                        releaseStateData.setReleaseURI(pendingReleaseURI);
                        releaseStateData.setOriginalReleaseURI(pendingOriginalReleaseURI);
                        stateMachine.input(Input.CANCELED_LOAD_RELEASE, releaseStateData);
                    }
                });
                break;
            // The new request's URIs are parked before cancel is called, since the onCancelled
            // callback reads them to build the follow-up input.
            case CANCELING_LOADING_RELEASE_FOR_SET_RELEASE:
                pendingReleaseURI = releaseStateData.getReleaseURI();
                pendingOriginalReleaseURI = releaseStateData.getOriginalReleaseURI();
                loadReleaseCallbackRegistration.cancel();
                break;
            case CANCELING_LOADING_RELEASE_FOR_LOAD_RELEASE:
                pendingReleaseURI = releaseStateData.getReleaseURI();
                pendingOriginalReleaseURI = releaseStateData.getOriginalReleaseURI();
                loadReleaseCallbackRegistration.cancel();
                break;
            // Does not wait for onCancelled. It feeds CLEAR_RELEASE straight back in, which this
            // state maps to CLEARING_RELEASE.
            case CANCELING_LOADING_RELEASE_FOR_CLEAR_RELEASE:
                loadReleaseCallbackRegistration.cancel();
                stateMachine.input(Input.CLEAR_RELEASE, releaseStateData);
                break;
            // Reached only after a successful load. It shows the warming overlay with the
            // thumbnail and pre-warms the release by its original URI. It hides the player and
            // video, and calls finish on every advertiser implementation.
            case SHOWING_OVERLAY:
                overlayHider.showWarming(releaseStateData.getWarmingOverlayThumbnailURI());
                overlayHider.showOverlay();
                releaseWarmer.warm(releaseStateData.getOriginalReleaseURI());
                canShowPlayer.hide();
                canShowVideo.hide();
                for (AdvertiserImplementationShared advertiserImplementation : hasAdvertiserImplementations.getAdvertiserImplementations()) {
                    advertiserImplementation.finish();
                }
                break;
            // Fires SETTING_RELEASE, stops playback and hides both overlays before the SMIL fetch,
            // so nothing from the previous release stays visible.
            case SETTING_RELEASE:
                releaseStateStatusHandlerTrait.fireEvent(new ValueChangeEvent<ReleaseStateStatus>(new ReleaseStateStatus(releaseStateData.getPlaylist(), ReleaseStateStatus.State.SETTING_RELEASE)));
                controlPlayback.stopPlayback();
                overlayHider.hideWarming();
                overlayHider.hideOverlay();
                Debug.get().log("Calling SETTING_RELEASE for " + releaseStateData.getOriginalReleaseURI());
                // local file releases are requested by their original URI
                URL releaseURI;
                releaseURI = releaseStateData.getReleaseURI();
                if ("file".equals(releaseStateData.getOriginalReleaseURI().getProtocol().toLowerCase()) ) {
                    releaseURI = releaseStateData.getOriginalReleaseURI();
                }
                // Result flows back as COMPLETE_SET_RELEASE with the playlist, ERROR_SET_RELEASE
                // or CANCELED_SET_RELEASE with the parked URIs.
                setReleaseCallbackRegistration = smilService.get(releaseURI, new SMILService.Callback() {
                    @Override
                    public void onSuccess(SMILServiceValue smilServiceValue) {
                        // Only the playlist and release URI are carried into PLAYING_RELEASE; the
                        // original URI is not set on this object.
                        ReleaseStateData releaseStateData = new ReleaseStateData();
                        releaseStateData.setPlaylist(smilServiceValue.getPlaylist());
                        releaseStateData.setReleaseURI(smilServiceValue.getReleaseURI());
                        stateMachine.input(Input.COMPLETE_SET_RELEASE, releaseStateData);
                    }

                    @Override
                    public void onFailure(Throwable failure) {
                        // A null failure skips logging and the PlayerException but still moves the
                        // machine to STARTING below.
                        if (failure != null) {
                            String message = this.getClass().getName() + " got " +
                                    failure.getClass().getSimpleName() +
                                    " with message " + failure.getMessage() + ". Setting ERROR_SET_RELEASE input.";
                            Debug.get().error(message);
                            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException(failure, 0, 0)));
                        }
                        stateMachine.input(Input.ERROR_SET_RELEASE, null);
                    }

                    @Override
                    public void onCancelled(SMILServiceValue smilServiceValue) {
                        // Unlike the JSON cancel path, the overlay is not hidden here, because
                        // SETTING_RELEASE already hid it on entry.
                        ReleaseStateData releaseStateData = new ReleaseStateData();
                        releaseStateData.setReleaseURI(pendingReleaseURI);
                        releaseStateData.setOriginalReleaseURI(pendingOriginalReleaseURI);
                        Debug.get().log("Calling CANCELED_SET_RELEASE for " + pendingOriginalReleaseURI);
                        stateMachine.input(Input.CANCELED_SET_RELEASE, releaseStateData);
                    }
                });
                break;
            // Builds the request from whatever the warmer last warmed, then feeds
            // REQUEST_SET_RELEASE, which this state maps to SETTING_RELEASE.
            case SETTING_WARMED_RELEASE:
                ReleaseStateData warmedReleaseStateData = new ReleaseStateData();
                warmedReleaseStateData.setReleaseURI(releaseWarmer.getReleaseURI());
                warmedReleaseStateData.setOriginalReleaseURI(releaseWarmer.getOriginalReleaseURI());
                stateMachine.input(Input.REQUEST_SET_RELEASE, warmedReleaseStateData);
                break;
            // Same parking pattern as the load cancel states; the SMIL onCancelled callback later
            // reads these fields.
            case CANCELING_SETTING_RELEASE_FOR_SET_RELEASE:
                pendingReleaseURI = releaseStateData.getReleaseURI();
                pendingOriginalReleaseURI = releaseStateData.getOriginalReleaseURI();
                setReleaseCallbackRegistration.cancel();
                break;
            case CANCELING_SETTING_RELEASE_FOR_LOAD_RELEASE:
                pendingReleaseURI = releaseStateData.getReleaseURI();
                pendingOriginalReleaseURI = releaseStateData.getOriginalReleaseURI();
                setReleaseCallbackRegistration.cancel();
                break;
            // As with the load case, CLEAR_RELEASE is fed in right after cancel without waiting
            // for onCancelled.
            case CANCELING_SETTING_RELEASE_FOR_CLEAR_RELEASE:
                setReleaseCallbackRegistration.cancel();
                stateMachine.input(Input.CLEAR_RELEASE, releaseStateData);
                break;
            // Cancels pending overlay work and hides warming, then announces PLAYING. Only after
            // that does it hand the SMIL playlist to playback.
            case PLAYING_RELEASE:
                overlayHider.cancel();
                overlayHider.hideWarming();
                releaseStateStatusHandlerTrait.fireEvent(new ValueChangeEvent<ReleaseStateStatus>(new ReleaseStateStatus(releaseStateData.getPlaylist(), ReleaseStateStatus.State.PLAYING)));
                controlPlayback.load(releaseStateData.getPlaylist());
                break;
            // The menu card and the overlay alternate: showing the card hides the overlay, and
            // hiding the card brings the overlay back.
            case SHOWING_MENU_CARD_WARMED:
                overlayHider.hideOverlay();
                break;
            case HIDDEN_MENU_CARD_WARMED:
                overlayHider.showOverlay();
                break;
            case SHOWING_MENU_CARD_PLAYING_RELEASE:
                overlayHider.hideOverlay();
                break;
            case HIDDEN_MENU_CARD_PLAYING_RELEASE:
                overlayHider.showOverlay();
                break;
            // Drops any parked request so a later cancel callback cannot resume it, then clears
            // the overlays and announces the clear.
            case CLEARING_RELEASE:
                pendingReleaseURI = null;
                pendingOriginalReleaseURI = null;
                overlayHider.hideOverlay();
                overlayHider.hideWarming();
                releaseStateStatusHandlerTrait.fireEvent(new ValueChangeEvent<ReleaseStateStatus>(new ReleaseStateStatus(releaseStateData.getPlaylist(), ReleaseStateStatus.State.CLEARING_RELEASE)));
                // This second CLEAR_RELEASE is what moves CLEARING_RELEASE to STARTING, so a clear
                // always ends ready for a new request.
                stateMachine.input(Input.CLEAR_RELEASE, releaseStateData);
                break;
            default:
                break;
        }
    }

    /**
     * Treats null and the empty string alike as no URL and returns null. Any other string goes to
     * the URL constructor, which throws MalformedURLException for text such as "no scheme".
     */
    private static URL getURIFromString(String url) throws MalformedURLException {
        return url == null || "".equals(url) ? null : new URL(url);
    }

    /**
     * CANCELING_* states wait for a service's cancel callback, or for a direct CLEAR_RELEASE in
     * the clear variants. The *_WARMED and *_PLAYING_RELEASE menu states keep track of what lies
     * beneath the menu card.
     */
    private static enum State {
        STARTING,
        LOADING_RELEASE,
        CANCELING_LOADING_RELEASE_FOR_SET_RELEASE,
        CANCELING_LOADING_RELEASE_FOR_LOAD_RELEASE,
        CANCELING_LOADING_RELEASE_FOR_CLEAR_RELEASE,
        SHOWING_OVERLAY,
        SHOWING_MENU_CARD_WARMED,
        HIDDEN_MENU_CARD_WARMED,
        SETTING_RELEASE,
        CANCELING_SETTING_RELEASE_FOR_SET_RELEASE,
        CANCELING_SETTING_RELEASE_FOR_LOAD_RELEASE,
        CANCELING_SETTING_RELEASE_FOR_CLEAR_RELEASE,
        SETTING_WARMED_RELEASE,
        PLAYING_RELEASE,
        SHOWING_MENU_CARD_PLAYING_RELEASE,
        HIDDEN_MENU_CARD_PLAYING_RELEASE,
        CLEARING_RELEASE
    }

    /**
     * Request inputs come from input(); the COMPLETE, CANCELED and ERROR set/load inputs come from
     * service callbacks; CLEAR_RELEASE comes from both, including playback errors and internal
     * chaining.
     */
    private static enum Input {
        REQUEST_SET_RELEASE,
        COMPLETE_SET_RELEASE,
        CANCELED_SET_RELEASE,
        ERROR_SET_RELEASE,
        REQUEST_LOAD_RELEASE,
        COMPLETE_LOAD_RELEASE,
        CANCELED_LOAD_RELEASE,
        ERROR_LOAD_RELEASE,
        REQUEST_SHOW_MENU_CARD,
        COMPLETE_SHOW_MENU_CARD,
        REQUEST_HIDE_MENU_CARD,
        COMPLETE_HIDE_MENU_CARD,
        REQUEST_SET_WARMED_RELEASE,
        CLEAR_RELEASE
    }
}
