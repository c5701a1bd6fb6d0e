// Stand-in for the MAT/Tune SDK: one item of a measured event.
package com.mobileapptracker;

public class MATEventItem {

    private final String item;
    private int quantity;
    private double unitPrice;
    private double revenue;
    private String attribute1;

    public MATEventItem(String item) {
        this.item = item;
    }

    public MATEventItem withQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    public MATEventItem withUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
        return this;
    }

    public MATEventItem withRevenue(double revenue) {
        this.revenue = revenue;
        return this;
    }

    public MATEventItem withAttribute1(String attribute1) {
        this.attribute1 = attribute1;
        return this;
    }

    @Override
    public String toString() {
        return item + " x" + quantity + " at " + unitPrice + " (" + revenue + ") " + attribute1;
    }
}
