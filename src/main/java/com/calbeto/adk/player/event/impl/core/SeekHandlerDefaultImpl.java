/*
 * Follows a customer-requested seek from request to completion and publishes its phases as
 * SeekStateChange events. The constructor subscribes to six sources: content changes refresh the
 * sequence, release state gives the playlist, chapter changes give the current clip, customer
 * controller requests toggle pause and start seeks, and playback seek-complete plus
 * POST2_PLAYING_CLIP states finish them. A start fires START_SEEK then POST_START_SEEK. A finish
 * fires PRE_FINISH_SEEK, FINISH_SEEK and POST_FINISH_SEEK once playback has completed the seek and
 * the destination clip is playing. A sequence and a playlist must arrive before any seek starts.
 */
package com.calbeto.adk.player.event.impl.core;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.dispatcher.api.CustomerEventBusState;
import com.calbeto.adk.player.event.dispatcher.api.SeekHandler;
import com.calbeto.adk.player.event.dispatcher.api.data.CustomerEventBusStateChange;
import com.calbeto.adk.player.event.dispatcher.api.data.SeekStateChange;
import com.calbeto.adk.videokernel.impl.android.ntv.util.TimeInfoUtil;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.chapters.api.ContentMonitor;
import com.calbeto.pdk.chapters.api.data.ChapterChange;
import com.calbeto.pdk.contentsequencer.api.ContentSequencer;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.contentsequencer.api.data.ContentChange;
import com.calbeto.pdk.contentsequencer.api.data.Sequence;
import com.calbeto.pdk.contentsequencer.api.data.Track;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackSeekComplete;
import com.calbeto.pdk.playback.api.metrics.HasPlaybackMetrics;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.smil.api.shared.data.SeekInfo;
import com.calbeto.pdk.smil.api.shared.data.TimeInfo;
import com.calbeto.pdk.state.api.CustomerMediaControllerRequest;
import com.calbeto.pdk.state.api.MediaPlayerControlProxy;
import com.calbeto.pdk.state.api.ReleaseState;
import com.calbeto.pdk.state.api.ReleaseStateStatus;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

public class SeekHandlerDefaultImpl implements SeekHandler, Lifecycle {
    /**
     * Listeners get each phase in the order fired, through getStateChangeHandlers.
     */
    private final HasValueChangeHandlers<SeekStateChange> stateChangeHandlers = new HasValueChangeHandlersTrait<>();

    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<>();
    private final BaseClipToClipCopier baseClipToClipCopier = new BaseClipToClipCopier();
    /**
     * True from a seek whose destination clip was found until fireFinishSeek runs; while it is
     * false, a seek-complete callback finishes nothing.
     */
    private boolean seekRequested = false;
    /**
     * Set by PAUSE and cleared by START requests; a native seek completion is only treated as
     * finishing a seek while paused or on live content.
     */
    private boolean paused = false;
    /**
     * Set when playback has finished seeking but the destination clip is not yet the one playing;
     * the next POST2_PLAYING_CLIP for that clip index then finishes the seek.
     */
    private boolean waitingForDestinationClip = false;
    /**
     * Smil index of the content holding the seek destination, or -1 when none does.
     */
    private int destinationClipIndex = -1;
    /**
     * Clip from the latest chapter change; used for the start and finish positions and as the clip
     * of the finish events.
     */
    private Clip currentContentClip;
    /**
     * Last non-ad clip reported by POST2_PLAYING_CLIP, compared with destinationClipIndex to
     * decide whether the seek has landed.
     */
    private Clip mediaStartCurrentClip;
    private Playlist currentPlaylist;
    private final HasPlaybackMetrics playerStatePlaybackMetrics;
    private final HasPlaybackMetrics videoKernelPlaybackMetrics;
    private final ContentSequencer contentSequencer;
    private Sequence currentSequence;
    /**
     * Position where the first of a run of seeks began; later seeks keep it, and it is cleared
     * only after the finish events fire.
     */
    private TimeInfo start;

    @Inject
    public SeekHandlerDefaultImpl(HasPlaybackStatusHandler hasPlaybackStatusHandler,
                                     ContentMonitor chapterMonitor,
                                     ReleaseState releaseState,
                                     MediaPlayerControlProxy mediaPlayerControlProxy,
                                     @Named("playerStatePlaybackMetrics") HasPlaybackMetrics playerStatePlaybackMetrics,
                                     @Named("videoKernelPlaybackMetrics") HasPlaybackMetrics videoKernelPlaybackMetrics,
                                     CustomerEventBusState customerEventBusState,
                                     ContentSequencer contentSequencer
    ) {
        this.playerStatePlaybackMetrics = playerStatePlaybackMetrics;
        this.videoKernelPlaybackMetrics = videoKernelPlaybackMetrics;
        this.contentSequencer = contentSequencer;
        // Assigns currentSequence directly rather than through the synchronized
        // contentSequencerContentChangeHandler.
        handlerRegistrations.add(contentSequencer.getContentChangeHandler().addValueChangeHandler(new ValueChangeHandler<ContentChange>() {
            @Override
            public void onValueChange(ValueChangeEvent<ContentChange> event) {
                currentSequence = SeekHandlerDefaultImpl.this.contentSequencer.getSequence();
            }
        }));
        handlerRegistrations.add(customerEventBusState.getStateChangeHandlers().addValueChangeHandler(new ValueChangeHandler<CustomerEventBusStateChange>() {
            @Override
            public void onValueChange(ValueChangeEvent<CustomerEventBusStateChange> event) {
                customerEventBusStateChangeHandler(event.getValue());
            }
        }));
        handlerRegistrations.add(hasPlaybackStatusHandler.getOnSeekCompleteHandler().addValueChangeHandler(new ValueChangeHandler<PlaybackSeekComplete>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlaybackSeekComplete> event) {
                seekCompleteHandler(event.getValue());
            }
        }));
        handlerRegistrations.add(chapterMonitor.getSeekHandler().addValueChangeHandler(new ValueChangeHandler<ChapterChange>() {
            @Override
            public void onValueChange(ValueChangeEvent<ChapterChange> event) {
                chapterMonitorSeekHandler(event.getValue());
            }
        }));
        handlerRegistrations.add(releaseState.getReleaseStateStatusHandler().addValueChangeHandler(new ValueChangeHandler<ReleaseStateStatus>() {
            @Override
            public void onValueChange(ValueChangeEvent<ReleaseStateStatus> event) {
                releaseStateHandler(event.getValue());
            }
        }));
        handlerRegistrations.add(mediaPlayerControlProxy.getCustomerMediaControllerRequestHandler().addValueChangeHandler(new ValueChangeHandler<CustomerMediaControllerRequest>() {
            @Override
            public void onValueChange(ValueChangeEvent<CustomerMediaControllerRequest> event) {
                customerMediaControllerProxyHandler(event.getValue());
            }
        }));
    }

    /**
     * Only PAUSE, START and SEEK requests have an effect. Since this method holds the object lock,
     * startSeek runs under it too.
     */
    private synchronized void customerMediaControllerProxyHandler(CustomerMediaControllerRequest customerMediaControllerRequest) {
        if (customerMediaControllerRequest.getType() == CustomerMediaControllerRequest.Type.PAUSE) {
            paused = true;
        }
        if (customerMediaControllerRequest.getType() == CustomerMediaControllerRequest.Type.START) {
            paused = false;
        }
        if (customerMediaControllerRequest.getType() == CustomerMediaControllerRequest.Type.SEEK) {
            int seekDestination = customerMediaControllerRequest.getSeekInfo().getSeekDestination();
            startSeek(seekDestination);
        }
    }

    private void startSeek(int seekDestination) {
        seekRequested = true;
        waitingForDestinationClip = false;
        // Needs currentSequence, so a content change must have been seen first.
        destinationClipIndex = findDestinationClipIndex(seekDestination);
        Debug.get().log(getClass().getSimpleName() + ", seek started, destinationClipIndex clip index: " + destinationClipIndex);
        // No clip holds the destination (a seek to the exact end): no seek events are fired.
        if (destinationClipIndex < 0) {
            seekRequested = false;
            return;
        }

        // A second seek before the first finishes keeps the original start, so the finish events
        // span from where seeking first began.
        if (start == null) {
            //keep the start of the first seek until the seek has finished
            TimeInfoUtil startTimeInfoUtil = new TimeInfoUtil(playerStatePlaybackMetrics, videoKernelPlaybackMetrics, currentContentClip, currentPlaylist,
                    playerStatePlaybackMetrics.getPlaybackMetrics().getCurrentPosition());
            start = startTimeInfoUtil.getTimeInfo();
        }

        // The smil index is used directly as the position in the playlist's clip list.
        Clip destinationClip = currentPlaylist.getClips().get(destinationClipIndex);

        // May be -1 when no content matches; the value is passed on to TimeInfoUtil unchanged.
        int absSeekDestination = findAbsoluteSeekDestination(seekDestination, destinationClipIndex);
        TimeInfoUtil endTimeInfoUtil = new TimeInfoUtil(playerStatePlaybackMetrics.getPlaybackMetrics().getDuration(), absSeekDestination, destinationClip, currentPlaylist,
                seekDestination, videoKernelPlaybackMetrics.getPlaybackMetrics().isLive());
        TimeInfo end = endTimeInfoUtil.getTimeInfo();

        Debug.get().log(String.format(getClass().getSimpleName() + ", seek started, firing MediaSeekRequestedEvent for destination index %s",
            destinationClipIndex));
        // The SeekInfo names the destination clip, while the state change itself carries the clip
        // playing now.
        stateChangeHandlers.fireEvent(new ValueChangeEvent<>(new SeekStateChange(SeekStateChange.State.START_SEEK, new SeekInfo(start, end,
                destinationClip), currentContentClip)));

        //the same event again, as POST_START_SEEK
        stateChangeHandlers.fireEvent(new ValueChangeEvent<>(new SeekStateChange(SeekStateChange.State.POST_START_SEEK, new SeekInfo(start, end, destinationClip), currentContentClip)));
    }

    /**
     * Given a seek destination relative to the start of the playlist, and an index of the smil clip, find the absolute
     * seek destination
     * @param seekDestination seek destination
     * @param smilIndex index of smil clip
     * @return absolute seek destination time, or -1 if we can't find the content
     */
    private int findAbsoluteSeekDestination(int seekDestination, int smilIndex) {
        // Example: content with start time 20000 and absolute start time 50000, destination 30000,
        // gives offset 10000 and a result of 60000. The first content in set iteration order with
        // the matching smil index wins.
        Set<Content> newContentAtPosition = contentSequencer.findContentAtPosition(seekDestination, true);
        for (Content content : newContentAtPosition) {
            if (content.getSmilIndex() == smilIndex) {
                long contentOffset = seekDestination - content.getStartTime();
                // The long sum is narrowed to int.
                return (int) (content.getAbsoluteStartTime() + contentOffset);
            }
        }

        Debug.get().log(String.format("SeekCompletedDispatcherDefaultImpl, could not find content matching seek destination %s and smil Index %s for finding absolute position", seekDestination, smilIndex));
        return -1;
    }

    private synchronized void releaseStateHandler(ReleaseStateStatus releaseStateStatus) {
        // Each status replaces the playlist that later seeks index into.
        currentPlaylist = releaseStateStatus.getPlaylist();
    }

    private synchronized void chapterMonitorSeekHandler(ChapterChange chapterChange) {
        int clipIndex = chapterChange.getContent().getSmilIndex();
        // The copy is taken from the current playlist, so a release state must have arrived before
        // the first chapter change.
        currentContentClip = baseClipToClipCopier.asClip(currentPlaylist, clipIndex);
        Debug.get().log(getClass().getSimpleName() + ", chapter change, clip index: " + currentContentClip.getClipIndex());
    }

    private synchronized void seekCompleteHandler(PlaybackSeekComplete playbackSeekComplete) {
        // A native completion that is neither paused nor live is skipped, and seekRequested stays
        // as it was.
        if (playbackSeekComplete.isFromNative() && !paused && !playerStatePlaybackMetrics.getPlaybackMetrics().isLive()) {
            paused = false;//todo: should it be set to false at all here?
            //no seek events are fired for native seeks
        } else if (seekRequested) {
            // A null clip means no content clip has started yet, so the seek waits for
            // POST2_PLAYING_CLIP.
            if (mediaStartCurrentClip == null || destinationClipIndex != mediaStartCurrentClip.getClipIndex()) {
                Debug.get().log(getClass().getSimpleName() + ", seek completed, waiting for destination clip, index: " + destinationClipIndex);
                waitingForDestinationClip = true;
            } else {
                fireFinishSeek();
            }
        }
    }

    /**
     * Scans tracks and contents in order and returns the first whose half-open range [start, end)
     * holds the destination. For example, 40000 misses a content ending at 40000 and matches only
     * one starting there.
     */
    private int findDestinationClipIndex(long seekDestination) {
        Track[] tracks = currentSequence.getTracks();
        for (Track track : tracks) {
            Content[] contents = track.getContents();
            for (Content content : contents) {
                if ((seekDestination >= content.getStartTime()) && (seekDestination < content.getEndTime())) {
                    return content.getSmilIndex();
                }
            }
        }
        Debug.get().log(String.format(getClass().getSimpleName() + ", could not find clip index for seek destination %s", seekDestination));
        return -1;
    }

    private synchronized void contentSequencerContentChangeHandler(ContentChange contentChange) {
        // Same refresh as the constructor's content-change subscription, here under the object
        // lock.
        currentSequence = contentSequencer.getSequence();
    }

    private synchronized void customerEventBusStateChangeHandler(CustomerEventBusStateChange customerEventBusStateChange) {
        // Only POST2_PLAYING_CLIP changes any state; other states are ignored.
        switch (customerEventBusStateChange.getState()) {
            case POST2_PLAYING_CLIP:
                if (customerEventBusStateChange.getClip().isAd()) {
                    //ad clips don't set the media clip, so playing an ad
                    //never finishes a seek
                } else {
                    // Recorded even with no seek pending, so a later seek-complete can see that
                    // the destination is already playing and finish at once.
                    mediaStartCurrentClip = customerEventBusStateChange.getClip();
                    if (waitingForDestinationClip && (destinationClipIndex == mediaStartCurrentClip.getClipIndex())) {
                        fireFinishSeek();
                    }
                }
                break;
        }
    }

    private void fireFinishSeek() {
        // Flags are cleared first and start is cleared only after all three events, so every
        // finish phase carries the same start and end.
        seekRequested = false;
        waitingForDestinationClip = false;
        // The end comes from the actual playback position and current clip, not from the requested
        // destination.
        TimeInfoUtil timeInfoUtil = new TimeInfoUtil(playerStatePlaybackMetrics, videoKernelPlaybackMetrics, currentContentClip, currentPlaylist,
                playerStatePlaybackMetrics.getPlaybackMetrics().getCurrentPosition());
        TimeInfo end = timeInfoUtil.getTimeInfo();
        Debug.get().log(getClass().getSimpleName() + ", seek completed, firing event with current clip index " + currentContentClip.getClipIndex());
        stateChangeHandlers.fireEvent(makeFinishSeekEvent(end, SeekStateChange.State.PRE_FINISH_SEEK));
        stateChangeHandlers.fireEvent(makeFinishSeekEvent(end, SeekStateChange.State.FINISH_SEEK));
        stateChangeHandlers.fireEvent(makeFinishSeekEvent(end, SeekStateChange.State.POST_FINISH_SEEK));
        start = null;
    }

    private ValueChangeEvent<SeekStateChange> makeFinishSeekEvent(TimeInfo end, SeekStateChange.State eventType) {
        // Both the SeekInfo and the state change name the current content clip, unlike START_SEEK,
        // which names the destination clip.
        return new ValueChangeEvent<>(new SeekStateChange(eventType, new SeekInfo(start, end, currentContentClip), (currentContentClip)));
    }


    @Override
    public Lifecycle getLifecycle() {
        return this;
    }

    @Override
    public void destroy() {
        // Runs under the lock used by the synchronized handlers and removes registrations from the
        // front until the list is empty, so a second destroy has nothing left to detach.
        synchronized (this) {
            while(!handlerRegistrations.isEmpty()) {
                handlerRegistrations.remove(0).removeHandler();
            }
        }
    }

    @Override
    public void onPause() {
        //do nothing
    }

    @Override
    public void onResume() {
        //do nothing
    }

    @Override
    public HasValueChangeHandlers<SeekStateChange> getStateChangeHandlers() {
        return stateChangeHandlers;
    }
}
