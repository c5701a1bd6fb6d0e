package tv.accedo.nbcu.domain.theplatform.playlist;

import java.io.Serializable;

/**
 * A season as the episode screen lists it: an id and a display name.
 */
public class Season implements Serializable {

    private static final long serialVersionUID = -2402561093615627840L;

    private String seasonId;
    private String seasonName;

    public void setSeasonId(String seasonId) {
        this.seasonId = seasonId;
    }

    public void setSeasonName(String seasonName) {
        this.seasonName = seasonName;
    }
}
