/*
 * A product for sale: id, name, price with taxes included, tax category id and optional color, all
 * fixed at construction.
 */
package com.telvozo.pos.ticket;

public class ProductInfoExt {

    private final int id;
    private final String name;
    private final double priceSell;
    private final String taxCategoryID;
    private final String color;

    public ProductInfoExt(String name, double priceSell, String taxCategoryID) {
        // Products built with this constructor get id 0 and no color.
        this(0, name, priceSell, taxCategoryID, null);
    }

    public ProductInfoExt(int id, String name, double priceSell, String taxCategoryID, String color) {
        this.id = id;
        this.name = name;
        this.priceSell = priceSell;
        this.taxCategoryID = taxCategoryID;
        // The color is kept as given, and null is allowed.
        this.color = color;
    }

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    /**
     * @return the sell price, taxes included
     */
    public double getPriceSell() {
        return priceSell;
    }

    /**
     * Returns the same value as getPriceSell.
     */
    public double getM_dPriceSell() {
        return priceSell;
    }

    public String getTaxCategoryID() {
        return taxCategoryID;
    }
}
