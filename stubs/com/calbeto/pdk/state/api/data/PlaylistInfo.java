// Player library (missing part, rewritten): what the player needs to know of a playlist's ads.
package com.calbeto.pdk.state.api.data;

public class PlaylistInfo {
    private final boolean ssa;
    private boolean firstAdSSA;
    private final boolean lastAdSSA;
    private final int firstChapterIdx;
    private final boolean hasPrerolls;

    public PlaylistInfo(boolean ssa, boolean firstAdSSA, boolean lastAdSSA, int firstChapterIdx, boolean hasPrerolls) {
        this.ssa = ssa;
        this.firstAdSSA = firstAdSSA;
        this.lastAdSSA = lastAdSSA;
        this.firstChapterIdx = firstChapterIdx;
        this.hasPrerolls = hasPrerolls;
    }

    public boolean isSSA() { return ssa; }
    public boolean isFirstAdSSA() { return firstAdSSA; }
    public void setIsFirstAdSSA(boolean firstAdSSA) { this.firstAdSSA = firstAdSSA; }
    public boolean isLastAdSSA() { return lastAdSSA; }
    public int getFirstChapterIdx() { return firstChapterIdx; }
    public boolean isHasPrerolls() { return hasPrerolls; }
}
