// Player library (missing part, rewritten).
package com.calbeto.pdk.smil.api.shared.data;

import java.util.List;

public class Rating {
    private String scheme;
    private String rating;
    private List<String> subRatings;

    public String getScheme() { return scheme; }
    public void setScheme(String scheme) { this.scheme = scheme; }
    public String getRating() { return rating; }
    public void setRating(String rating) { this.rating = rating; }
    public void setSubRatings(List<String> subRatings) { this.subRatings = subRatings; }
}
