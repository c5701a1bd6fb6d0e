package tv.accedo.nbcu.model;

/**
 * Favorite updated event
 */
public class FavoriteUpdated {

    /**
     * Carries no data; the type alone signals that a favorite changed.
     */
    public FavoriteUpdated() {
    }
}
