/*
 * Drives playback of a playlist's chapters and ads against the media player. play builds chapter
 * contents, fills the ad cache and starts the chapter monitor, possibly at a cached preload seek.
 * It then asks StartOffsetCalculator for the media position and loads the first content's media.
 * update is polled and feeds either the ad monitor or the chapter monitor, depending on the mode
 * set by watchAds and watchContent. Chapter seek events from the monitor are handled here: they
 * move the media for non-adjacent chapters and are re-fired to this class's own
 * PlayerChapterChange listeners.
 */
package com.calbeto.pdk.state.impl.shared.player.content;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.PLEvent;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.chapters.api.AdMonitor;
import com.calbeto.pdk.chapters.api.ChapterContentBuilder;
import com.calbeto.pdk.chapters.api.ContentMonitor;
import com.calbeto.pdk.chapters.api.data.ChapterChange;
import com.calbeto.pdk.contentsequencer.api.ContentSequencer;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.contentsequencer.api.data.ContentChange;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.playback.api.CanLoadMedia;
import com.calbeto.pdk.playback.api.metrics.HasPlaybackMetrics;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.HasPlaylistInfo;
import com.calbeto.pdk.state.api.event.PlayerChapterChange;
import com.calbeto.pdk.state.api.event.PlayerChapterChangeData;
import com.calbeto.pdk.state.impl.android.mediaplayerControl.seekCache.PreloadSeekCache;
import com.calbeto.pdk.state.impl.shared.player.content.enums.ManagerMode;
import com.calbeto.util.log.debug.Debug;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Named;

public class ContentManager
{
    /**
     * Latest chapter change from the monitor's seek handler; null until the first event, which is
     * why returnToChapterBeginningSSA checks it.
     */
    private ChapterChange currentChapterChange;
    private final HasValueChangeHandlers<PlayerChapterChange> chapterChangeHandler = new HasValueChangeHandlersTrait<PlayerChapterChange>();
    /**
     * Atomic so setDonePlaying can read the old value and set the new one in a single step.
     */
    private AtomicBoolean donePlaying = new AtomicBoolean(false);
    /**
     * Starts in AD mode, so update drives only the ad monitor until watchContent is called.
     */
    private ManagerMode mode = ManagerMode.AD;
    private final HasMediaPlayerControl videoKernelMediaPlayerControl;
    private final HasPlaylistInfo hasPlaylistInfo;
    private final ChapterContentBuilder chapterContentBuilder;
    private final ContentMonitor chapterMonitor;
    private final AdContentCache adContentCache;
    private final ContentMonitor adMonitor;
    private HasPlayerExceptionListener hasPlayerExceptionListener;
    private final CanLoadMedia canLoadMedia;
    private final HasPlaybackMetrics videoKernelPlaybackMetrics;
    private final PreloadSeekCache seekCache;
    private final StartOffsetCalculator offsetCalc;

    @Inject
    public ContentManager(HasPlayerExceptionListener hasPlayerExceptionListener,
                          ContentMonitor chapterMonitor,
                          AdMonitor adMonitor,
                          HasPlaylistInfo hasPlaylistInfo,
                          ChapterContentBuilder chapterContentBuilder,
                          AdContentCache adContentCache,
                          CanLoadMedia canLoadMedia,
                          @Named("videoKernelPlaybackMetrics") HasPlaybackMetrics videoKernelPlaybackMetrics,
                          @Named("videoKernelMediaPlayerControl") HasMediaPlayerControl videoKernelMediaPlayerControl,
                          PreloadSeekCache seekCache,
                          ContentSequencer sequencer
    )
    {
        this.videoKernelMediaPlayerControl = videoKernelMediaPlayerControl;
        this.hasPlaylistInfo = hasPlaylistInfo;
        this.chapterContentBuilder = chapterContentBuilder;
        this.chapterMonitor = chapterMonitor;
        this.adContentCache = adContentCache;
        this.adMonitor = adMonitor;
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
        this.canLoadMedia = canLoadMedia;
        this.videoKernelPlaybackMetrics = videoKernelPlaybackMetrics;
        this.seekCache = seekCache;
        // The calculator shares this manager's seek cache, chapter monitor and playlist info, so
        // its side effects (clearing the cache, seeking the monitor, storing a delayed seek) are
        // visible here.
        offsetCalc = new StartOffsetCalculator(seekCache,chapterMonitor,hasPlaylistInfo,sequencer);
        // Registered at construction, so chapter changes are handled even before the first play.
        chapterMonitor.getSeekHandler().addValueChangeHandler(getChapterChangeHandler(chapterMonitor));
    }



    /**
     * Returns false when the playlist yields no chapter content or when any step throws; in the
     * throwing case donePlaying becomes true and a PlayerException is fired.
     */
    public boolean play(Playlist playlist)
    {
        boolean result = true;

        List<Content> contentList = this.chapterContentBuilder.build(playlist.getBaseClips());
        // Clears any delayed seek left over from an earlier playlist; -1 counts as none, since
        // returnToChapterBeginningSSA only acts on values above zero.
        this.hasPlaylistInfo.updateDelayedSeek(-1L);
        if(!contentList.isEmpty())
        {
            try
            {
                this.donePlaying.set(false);
                this.adContentCache.init(playlist);
                int offset = 0;

                // use a cached preload seek only when the playlist has no prerolls
                if(seekCache.hasCacheValue() && !hasPlaylistInfo.getPlaylistInfo().isHasPrerolls())
                {
                    // This must be read before findStartOffset runs, because that call clears the
                    // seek cache.
                    offset = seekCache.getSeekLocation();
                }
                ContentChange contentChange = this.chapterMonitor.play(contentList, offset);
                // The offset is in the media's timeline, and it can differ from the chapter offset
                // passed to the monitor above, for example after an SSA midroll.
                int mediaOffset = offsetCalc.findStartOffset(playlist,contentChange);
                // Loads the first content of the change; an empty set throws here and is handled
                // by the catch below.
                Content content = contentChange.getContents().iterator().next();
                this.canLoadMedia.loadMedia(content.getMediaURI(), mediaOffset, content.getMimeType());
            }
            catch(Exception failure)
            {
                this.donePlaying.set(true);
                fireExceptionEvent(new ValueChangeEvent<PlayerException>(new PlayerException(failure, 0, 0)));
                result = false;
            }
        }
        else
        {
            result = false;
        }
        return result;
    }

    /**
     * The handler is bound to the given monitor so it can reset that same monitor on every change.
     */
    private ValueChangeHandler<ChapterChange> getChapterChangeHandler(final ContentMonitor monitor)
    {
        return new ValueChangeHandler<ChapterChange>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<ChapterChange> changeValueChangeEvent)
            {
                // Stored before anything else so returnToChapterBeginningSSA sees the newest
                // chapter.
                ContentManager.this.currentChapterChange = changeValueChangeEvent.getValue();
                Content content = ContentManager.this.currentChapterChange.getContent();
                // The absolute start is narrowed with an int cast, so values past int range
                // wrap.
                int absoluteTime = (int) content.getAbsoluteStartTime();
                // How far into the chapter the change landed. For example, a change at 12000 in a
                // chapter starting at 10000 gives 2000; with an absolute start of 40000 the media
                // seek target is 42000.
                long delta = ContentManager.this.currentChapterChange.getChangePosition() - content.getStartTime();
                Debug.get().log("PlaybackPlayerImpl, new chapter : " + absoluteTime + ", " + delta);
                // Reset runs for every change, adjacent or not.
                monitor.reset();

                // only seek the media for a non-adjacent chapter, and never for SSA playlists
                if (!ContentManager.this.currentChapterChange.isAdjacentChapter())
                {
                    int newPosition = absoluteTime + (int) delta;
                    Debug.get().log("PlaybackPlayerImpl, seeking into non-adjacent chapter : " + newPosition);

                    if (!ContentManager.this.hasPlaylistInfo.getPlaylistInfo().isSSA())
                    {
                        ContentManager.this.videoKernelMediaPlayerControl.asMediaPlayerControl().seekTo(newPosition);
                    }
                }

                // Fired for every chapter change, whether or not a media seek happened, carrying
                // both chapter-relative and absolute bounds.
                ContentManager.this.chapterChangeHandler.fireEvent(new ValueChangeEvent<PlayerChapterChange>(
                        new PlayerChapterChange(
                                new PlayerChapterChangeData(content.getStartTime(), content.getEndTime(), content.getAbsoluteStartTime(), content.getAbsoluteEndTime(), content.getSmilIndex()),
                                content.getSmilIndex())));
            }
        };
    }

    private void fireExceptionEvent(PLEvent<?> plEvent)
    {
        this.hasPlayerExceptionListener.fireEvent(plEvent);
    }

    public HasValueChangeHandlers<PlayerChapterChange> getChapterChangeHandler()
    {
        return this.chapterChangeHandler;
    }

    /**
     * Acts only for SSA playlists, after at least one chapter change, outside the first chapter,
     * and when a delayed seek above zero is stored. For example, a delayed seek of 90000 in a
     * chapter with absolute start 60000 and start time 20000 seeks the media to 90000 and the
     * chapter monitor to 50000.
     */
    public void returnToChapterBeginningSSA()
    {
        if(hasPlaylistInfo.getPlaylistInfo().isSSA() && currentChapterChange != null)
        {
            Content content = currentChapterChange.getContent();
            if(content.getSmilIndex() != hasPlaylistInfo.getPlaylistInfo().getFirstChapterIdx())
            {
                Long delayedSeek = hasPlaylistInfo.getDelayedSeek();
                if(delayedSeek > 0)
                {
                    Debug.get().log("PlaybackPlayerImpl, returnToChapterBeginningSSA, after delayed seek, media seek to: " + delayedSeek);
                    this.videoKernelMediaPlayerControl.asMediaPlayerControl().seekTo(delayedSeek.intValue());
                    // Cleared right after use, so a repeated call does nothing until another
                    // delayed seek is stored.
                    hasPlaylistInfo.updateDelayedSeek(-1L);
                    long delta = delayedSeek - content.getAbsoluteStartTime();
                    long chapterSeekPosition = content.getStartTime() + delta;
                    // The chapter monitor is repositioned only when the computed position is
                    // positive; the media seek above has already happened either way.
                    if(chapterSeekPosition > 0)
                    {
                        Debug.get().log("PlaybackPlayerImpl, returnToChapterBeginningSSA, after delayed seek, chapterMonitor seek to: " + chapterSeekPosition);
                        chapterMonitor.reset();
                        chapterMonitor.seek(chapterSeekPosition);
                    }
                }
            }
        }
    }

    public boolean isDonePlaying()
    {
        return donePlaying.get();
    }

    /**
     * Returns the previous value, so only the first caller after a reset sees false.
     */
    public boolean setDonePlaying()
    {
        return donePlaying.getAndSet(true);
    }

    public HasValueChangeHandlers<ChapterChange> getChaperSeekHandler() {
        return chapterMonitor.getSeekHandler();
    }

    public HasValueChangeHandlers<ChapterChange> getAdSeekHandler() {
        return adMonitor.getSeekHandler();
    }

    /**
     * Pauses before unloading, so the player is stopped when its media is released.
     */
    public void stopPlayback()
    {
        pause(true);
        canLoadMedia.unload();
    }

    /**
     * true pauses; false starts or resumes.
     */
    public void pause(boolean pause)
    {
        if(pause)
        {
            videoKernelMediaPlayerControl.asMediaPlayerControl().pause();
        }
        else
        {
            videoKernelMediaPlayerControl.asMediaPlayerControl().start();
        }
    }

    /**
     * In AD mode this feeds the ad monitor a fixed 0 and returns 0. In CHAPTER mode it reads the
     * player's current position, passes it to the chapter monitor and returns it.
     */
    public int update()
    {
        int position = 0;
        switch (mode)
        {
            case AD:
                adMonitor.update(0L);
                break;
            case CHAPTER:
                position = videoKernelPlaybackMetrics.getPlaybackMetrics().getCurrentPosition();
                Debug.get().debug("ContentManager, timer update: " + position);
                this.chapterMonitor.update(position);
                break;
            default:
                break;
        }

        return position;
    }

    public void watchContent()
    {
        this.mode = ManagerMode.CHAPTER;
    }

    /**
     * Only switches to AD mode and always returns true.
     */
    public boolean watchAds(int smilIndex)
    {
        this.mode = ManagerMode.AD;
        return true;
    }
}
