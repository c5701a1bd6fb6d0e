// Player library (missing part, rewritten): a parsed release: its meta, media items (base clips),
// the clips rendered from them (a clip's index is its position) and the release's tracking values.
package com.calbeto.pdk.smil.api.shared.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Playlist {
    private final List<BaseClip> baseClips = new ArrayList<BaseClip>();
    private final List<Clip> clips = new ArrayList<Clip>();
    private final List<Clip> unscheduledClips = new ArrayList<Clip>();
    private final List<Meta> metaTags = new ArrayList<Meta>();
    private final ChapterList chapters = new ChapterList();
    private final PlaylistRaw rawData = new PlaylistRaw();
    private final CustomData customData = new CustomData(null);
    private String title;
    private boolean error;
    private long currentDate;
    private String playlistID;
    private String userName;
    private String countryCode;
    private String regionCode;
    private String feed;
    private String affiliate;
    private String player;
    private String browser;
    private String operatingSystem;
    private String cid;
    private String accountID;
    private String domain;
    private String ipAddress;
    private String mediaPID;
    private Date airdate;
    private String customerCode;
    private String releasePID;

    public List<BaseClip> getBaseClips() { return baseClips; }
    public void addBaseClip(BaseClip baseClip) { baseClips.add(baseClip); }
    public void setBaseClips(List<BaseClip> baseClips) {
        if (baseClips != this.baseClips) {
            this.baseClips.clear();
            this.baseClips.addAll(baseClips);
        }
    }

    public List<Clip> getClips() { return clips; }
    /** Appends the clip; its index becomes its position. */
    public void addClip(Clip clip) {
        clip.setClipIndex(clips.size());
        clips.add(clip);
    }
    /** The clip playback starts with (the first), or null when there is none. */
    public Clip getCurrentClip() { return clips.isEmpty() ? null : clips.get(0); }

    public void addUnscheduledClip(Clip clip) { unscheduledClips.add(clip); }
    public List<Meta> getMetaTags() { return metaTags; }
    public void addMetaTag(Meta meta) { metaTags.add(meta); }
    public ChapterList getChapters() { return chapters; }
    public PlaylistRaw getRawData() { return rawData; }
    public CustomData getCustomData() { return customData; }
    public String getCustomDataValue(String name) { return customData.getValue(name, false); }
    public void addCustomDataValue(String name, String value) { customData.addValue(name, value); }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public boolean isError() { return error; }
    public void setError(boolean error) { this.error = error; }
    public void setCurrentDate(long currentDate) { this.currentDate = currentDate; }
    public void setPlaylistID(String playlistID) { this.playlistID = playlistID; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getCountryCode() { return countryCode; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    public void setRegionCode(String regionCode) { this.regionCode = regionCode; }
    public void setFeed(String feed) { this.feed = feed; }
    public void setAffiliate(String affiliate) { this.affiliate = affiliate; }
    public void setPlayer(String player) { this.player = player; }
    public void setBrowser(String browser) { this.browser = browser; }
    public void setOperatingSystem(String operatingSystem) { this.operatingSystem = operatingSystem; }
    public void setCid(String cid) { this.cid = cid; }
    public void setAccountID(String accountID) { this.accountID = accountID; }
    public String getDomain() { return domain; }
    public void setDomain(String domain) { this.domain = domain; }
    public void setIpAddress(String ipAddress) { this.ipAddress = ipAddress; }
    public void setMediaPID(String mediaPID) { this.mediaPID = mediaPID; }
    public void setAirdate(Date airdate) { this.airdate = airdate; }
    public void setCustomerCode(String customerCode) { this.customerCode = customerCode; }
    public String getReleasePID() { return releasePID; }
    public void setReleasePID(String releasePID) { this.releasePID = releasePID; }
}
