/*
 * Parses SMIL documents through SelectorParser and its post-processing into Playlist objects, then
 * checks the title, meta tags, tracking data, per-clip URLs and times, and how an exception ref is
 * reported. parse wraps each test's clips in one fixed head and one release URL.
 */
package com.calbeto.pdk.renderer;

import com.calbeto.pdk.renderer.processes.PostProcessor;
import com.calbeto.pdk.renderer.processes.managers.decoder.IUrlDecoder;
import com.calbeto.pdk.renderer.processes.managers.decoder.UrlDecoderJava;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.google.inject.Guice;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A release's SMIL, parsed and post-processed into the playlist the player plays. */
public class PlaylistParserTest {
    /**
     * The second constructor argument is null. The PostProcessor comes from a Guice injector whose
     * only binding maps IUrlDecoder to UrlDecoderJava.
     */
    private final SelectorParser parser = new SelectorParser(new PlaylistParserJavaNative(), null,
            Guice.createInjector(binder -> binder.bind(IUrlDecoder.class).to(UrlDecoderJava.class)).getInstance(PostProcessor.class));

    private Playlist parse(String seq) {
        // Every document carries two meta tags, title first and startingBitrate second. The
        // release URL is what relative clip sources resolve against.
        return parser.parseNoExtensions("<smil xmlns=\"http://www.w3.org/2005/SMIL21/Language\"><head>"
                + "<meta name=\"title\" content=\"Release\"/><meta name=\"startingBitrate\" content=\"1200\"/></head>"
                + "<body><seq>" + seq + "</seq></body></smil>", "http://127.0.0.1/release/r?format=SMIL");
    }

    @Test
    public void clipsTakeTheirLengthsFromDurAndTheirUrlsFromTheRelease() {
        Playlist playlist = parse("<video src=\"/media/a.mp4\" title=\"A\" dur=\"120000ms\" guid=\"a\" type=\"video/mp4\">"
                + "<param name=\"trackingData\" value=\"pid=P1|cc=US\"/></video>"
                + "<video src=\"http://127.0.0.1/media/b.mp4\" title=\"B\" dur=\"00:01:30\" guid=\"b\"/>");
        assertFalse(playlist.isError());
        assertEquals("Release", playlist.getTitle());
        // Index 1 is startingBitrate because the title meta comes first.
        assertEquals("startingBitrate=1200", playlist.getMetaTags().get(1).getName() + "=" + playlist.getMetaTags().get(1).getContent());
        assertEquals("P1 US", playlist.getReleasePID() + " " + playlist.getCountryCode());
        assertEquals(2, playlist.getClips().size());
        Clip a = playlist.getClips().get(0);
        Clip b = playlist.getClips().get(1);
        assertEquals("http://127.0.0.1/media/a.mp4 0-120000 120000", a.getURL() + " " + a.getStartTime() + "-" + a.getEndTime() + " " + a.getLength());
        // Clip indexes start at zero, so the second clip is 1.
        assertEquals("1 90000 B", b.getClipIndex() + " " + b.getLength() + " " + b.getTitle());
    }

    @Test
    public void anExceptionReleaseIsAnError() {
        // A ref whose isException param is true makes the playlist an error; its exception and
        // responseCode params are exposed as custom data.
        Playlist playlist = parse("<ref src=\"x\" title=\"Invalid\" abstract=\"gone\"><param name=\"isException\" value=\"true\"/>"
                + "<param name=\"exception\" value=\"InvalidMediaId\"/><param name=\"responseCode\" value=\"404\"/></ref>");
        assertTrue(playlist.isError());
        assertEquals("InvalidMediaId 404", playlist.getCustomDataValue("exception") + " " + playlist.getCustomDataValue("responseCode"));
    }
}
