/*
 * A TextView that shows whichever subtitle row covers a playback time polled from a listener.
 * Setting subtitles or gaining window focus calls start, which cancels any running timer. It
 * schedules a new Timer only when a listener is set and the list is non-empty. Every refresh_ratio
 * milliseconds that timer posts setSubtitleRunnable to the UI thread, which moves a cached index
 * to the row around the current time and changes the text only when needed. Losing window focus
 * calls stop, which cancels the timer and clears the text.
 */
package hu.sydator.commons.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A {@link TextView} implementation which can be set a list of {@link Subtitle}s.
 * The current playback time is fetched from the {@link OnSubtitleRefreshListener}.
 */
public class SubtitleTextView extends TextView {
    /**
     * Replaced on every start, because a cancelled Timer cannot be scheduled again.
     */
    private Timer subtitleTimer;
    private List<Subtitle> subtitles = new ArrayList<Subtitle>();
    private OnSubtitleRefreshListener onSubtitleRefreshListener;
    /**
     * Position of the last matched row; each search starts here, so steady playback moves it by
     * only a step or two per tick.
     */
    private int index = 0;
    /**
     * Polling period in milliseconds: 250 unless the subtitle_refresh_ratio XML attribute
     * overrides it.
     */
    private int refresh_ratio = 250;

    public SubtitleTextView(Context context) {
        super(context);
        init(context, null);
    }

    public SubtitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SubtitleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            start();
        } else {
            stop();
        }
    }

    /**
     * A null list becomes an empty one, so start schedules nothing. A non-null list is kept by
     * reference, not copied.
     */
    public SubtitleTextView setSubtitles(List<Subtitle> subtitles) {
        if (subtitles == null) {
            this.subtitles = new ArrayList<Subtitle>();
        } else {
            this.subtitles = subtitles;
        }
        index = 0;
        start();
        return this;
    }

    /**
     * Does not start polling itself; set the listener before setSubtitles or before the window
     * gains focus, or nothing is shown until the next of those.
     */
    public SubtitleTextView setOnSubtitleRefreshListener(OnSubtitleRefreshListener onSubtitleRefreshListener) {
        this.onSubtitleRefreshListener = onSubtitleRefreshListener;
        return this;
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Attributes exist only when the view is inflated from XML; a view built in code keeps
            // 250.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SubtitleTextView, 0, 0);
            refresh_ratio = ta.getInteger(R.styleable.SubtitleTextView_subtitle_refresh_ratio, 250);
            ta.recycle();
        }
    }

    private void start() {
        // Stopping first means repeated calls never leave two timers running at once.
        stop();
        if (onSubtitleRefreshListener != null && !subtitles.isEmpty()) {
            subtitleTimer = new Timer();
            subtitleTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // the timer runs on a background thread, so the update is posted to the UI thread
                    post(setSubtitleRunnable);
                }
            }, 0, refresh_ratio);
        }
    }

    private void stop() {
        if (subtitleTimer != null) {
            subtitleTimer.cancel();
            setText("");
        }
    }

    /**
     * POJO which describes an individual subtitle row with start and end timestamp.
     */
    public static class Subtitle {
        public long begin;
        public long end;
        public String text;

        public Subtitle(long begin, long end, String text) {
            this.begin = begin;
            this.end = end;
            this.text = text;
        }

        /**
         * Both ends are inclusive: a row from 1000 to 2000 contains 2000.
         */
        public boolean contains(long time) {
            return (begin <= time && time <= end);
        }
    }

    /**
     * Interface for defining the subtitle refresh callback.
     */
    public interface OnSubtitleRefreshListener {
        long onSubtitleRefresh();
    }

    private Runnable setSubtitleRunnable = new Runnable() {
        @Override
        public void run() {
            if (subtitles != null && !subtitles.isEmpty()) {
                String subtitle = null;
                long currentTime = onSubtitleRefreshListener.onSubtitleRefresh();
                Subtitle row = subtitles.get(index);
                // The walk assumes rows are sorted and don't overlap. Example with rows 0–1000,
                // 1500–3000 and 4000–5000, index 2 and time 1200: it steps back to index 0, then
                // forward to index 1. contains fails because 1200 < 1500, so the gap shows no
                // text.
                while (index > 0 && currentTime < row.begin) {
                    row = subtitles.get(--index);
                }
                while (index < subtitles.size() - 1 && row.end < currentTime) {
                    row = subtitles.get(++index);
                }
                if (row.contains(currentTime)) {
                    subtitle = row.text;
                }
                // setText runs only when the nullness or content differs from what is shown, so
                // unchanged text isn't set again on every tick.
                boolean nullnessDiffers = ((subtitle == null) ^ (getText() == null));
                boolean textDiffers = getText() != null && subtitle != null && !subtitle.equals(getText());
                if (nullnessDiffers || textDiffers) {
                    setText(subtitle);
                }
            } else {
                // Reached if the shared list was emptied after start; polling then stops.
                stop();
            }
        }
    };
}
