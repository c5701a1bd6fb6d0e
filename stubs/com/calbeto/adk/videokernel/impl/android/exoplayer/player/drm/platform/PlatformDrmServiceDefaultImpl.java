// Player library (missing part, rewritten): asks the player's entitlements service for a DRM
// licence: a GET of the entitlements URL with the account domain, the release and the base64 key
// request; the answer is the base64 licence. Without an entitlements URL there is no licence.
package com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.platform;

import android.util.Base64;
import com.calbeto.adk.drm.Entitlements;
import com.calbeto.adk.drm.MpxDomain;
import com.calbeto.adk.player.di.domain.impl.PlaylistHolder;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote.util.HttpToolDefaultImpl;
import com.calbeto.adk.token.api.EndUserToken;
import com.calbeto.adk.token.api.EndUserTokenProvider;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.DrmService;
import com.calbeto.pdk.release.impl.shared.ApplyQueryParamsToURI;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import javax.inject.Inject;

public class PlatformDrmServiceDefaultImpl implements DrmService {
    public interface HttpTool {
        String get(URL url) throws IOException;
    }

    private final Entitlements entitlements;
    private final MpxDomain mpxDomain;
    private final PlaylistHolder playlistHolder;
    private final EndUserToken endUserToken;
    private HttpTool httpTool = new HttpToolDefaultImpl()::get;

    @Inject
    public PlatformDrmServiceDefaultImpl(Entitlements entitlements, MpxDomain mpxDomain, PlaylistHolder playlistHolder, EndUserToken endUserToken) {
        this.entitlements = entitlements;
        this.mpxDomain = mpxDomain;
        this.playlistHolder = playlistHolder;
        this.endUserToken = endUserToken;
    }

    public void setHttpTool(HttpTool httpTool) {
        this.httpTool = httpTool;
    }

    @Override
    public byte[] callLicenseServer(byte[] keyRequest) throws Exception {
        if (entitlements == null || entitlements.getEntitlements() == null) {
            throw new IllegalStateException("no entitlements service to ask for a licence");
        }
        ApplyQueryParamsToURI query = new ApplyQueryParamsToURI(new URL(entitlements.getEntitlements()))
                .apply("request", URLEncoder.encode(Base64.encodeToString(keyRequest, Base64.NO_WRAP), "UTF-8"));
        if (mpxDomain != null && mpxDomain.getDomain() != null) {
            query.apply("domain", URLEncoder.encode(mpxDomain.getDomain(), "UTF-8"));
        }
        Playlist playlist = playlistHolder == null ? null : playlistHolder.getPlaylist();
        if (playlist != null && playlist.getReleasePID() != null) {
            query.apply("releasePid", URLEncoder.encode(playlist.getReleasePID(), "UTF-8"));
        }
        EndUserTokenProvider tokenProvider = endUserToken == null ? null : endUserToken.getEndUserTokenProvider();
        if (tokenProvider != null && tokenProvider.getEndUserToken() != null) {
            query.apply("auth", URLEncoder.encode(tokenProvider.getEndUserToken(), "UTF-8"));
        }
        String licence = httpTool.get(query.asURI());
        return licence == null ? new byte[0] : Base64.decode(licence, Base64.DEFAULT);
    }
}
