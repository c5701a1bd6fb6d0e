package com.altetra.insight;

import java.util.HashMap;
import java.util.Map;

public final class IdentityBuilder {

    /**
     * The collection of identities.
     */
    private Map<String, String> ids;

    /**
     * Allocates new builder instance.
     */
    public IdentityBuilder() {
        ids = new HashMap<>();
    }

    /**
     * Sets a identity.
     *
     * @param type type of ID.
     * @param id ID value.
     * @return same builder instance.
     */
    public IdentityBuilder set(String type, String id) {
        // Setting the same type twice keeps only the last id.
        ids.put(type, id);
        return this;
    }

    /**
     * Returns the collection of identities.
     *
     * @return the collection of identities.
     */
    public Map<String, String> build() {
        // Returns the builder's own map, not a copy. Later set calls also change maps already
        // returned.
        return ids;
    }
}
