// Player library (missing part, rewritten): the tracks of a release.
package com.calbeto.pdk.contentsequencer.api.data;

import java.util.ArrayList;
import java.util.List;

public class Sequence {
    private final List<Track> tracks = new ArrayList<Track>();

    public Sequence() {
    }

    /** Copies the track list; the tracks themselves are shared. */
    public Sequence(Sequence sequence) {
        tracks.addAll(sequence.tracks);
    }

    public void addTrack(Track track) {
        tracks.add(track);
    }

    public Track[] getTracks() {
        return tracks.toArray(new Track[0]);
    }
}
