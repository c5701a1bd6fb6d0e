// Stand-in for the MAT/Tune SDK: an event the app measures.
package com.mobileapptracker;

import java.util.List;

public class MATEvent {

    private final String name;
    private List<MATEventItem> items;
    private String searchString;
    private double revenue;
    private String currencyCode;
    private String attribute1;

    public MATEvent(String name) {
        this.name = name;
    }

    public MATEvent withEventItems(List<MATEventItem> items) {
        this.items = items;
        return this;
    }

    public MATEvent withSearchString(String searchString) {
        this.searchString = searchString;
        return this;
    }

    public MATEvent withRevenue(double revenue) {
        this.revenue = revenue;
        return this;
    }

    public MATEvent withCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
        return this;
    }

    public MATEvent withAttribute1(String attribute1) {
        this.attribute1 = attribute1;
        return this;
    }

    @Override
    public String toString() {
        return name + " items=" + items + " search=" + searchString + " revenue=" + revenue + " "
                + currencyCode + " " + attribute1;
    }
}
