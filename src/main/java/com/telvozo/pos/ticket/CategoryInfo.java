/*
 * A product category with an id, a name, an optional color and a list of its products.
 */
package com.telvozo.pos.ticket;

import java.util.ArrayList;
import java.util.List;

public class CategoryInfo {

    private final int id;
    private final String name;
    private final String color;
    private final List<ProductInfoExt> products = new ArrayList<>();

    public CategoryInfo(int id, String name) {
        // Without a color the category keeps null, the default style.
        this(id, name, null);
    }

    /**
     * @param color "r,g,b", or null for the default style
     */
    public CategoryInfo(int id, String name, String color) {
        this.id = id;
        this.name = name;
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
     * Returns the live list; products are added through it.
     */
    public List<ProductInfoExt> getProducts() {
        return products;
    }
}
