// Player library (missing part, rewritten): the data an input carries into the release state machine.
package com.calbeto.pdk.state.api;

import com.calbeto.pdk.smil.api.shared.data.Playlist;
import java.net.URL;

public class ReleaseStateData {
    private URL releaseURI;
    private URL originalReleaseURI;
    private URL warmingOverlayThumbnailURI;
    private Playlist playlist;

    public URL getReleaseURI() { return releaseURI; }
    public void setReleaseURI(URL releaseURI) { this.releaseURI = releaseURI; }
    public URL getOriginalReleaseURI() { return originalReleaseURI; }
    public void setOriginalReleaseURI(URL originalReleaseURI) { this.originalReleaseURI = originalReleaseURI; }
    public URL getWarmingOverlayThumbnailURI() { return warmingOverlayThumbnailURI; }
    public void setWarmingOverlayThumbnailURI(URL uri) { this.warmingOverlayThumbnailURI = uri; }
    public Playlist getPlaylist() { return playlist; }
    public void setPlaylist(Playlist playlist) { this.playlist = playlist; }
}
