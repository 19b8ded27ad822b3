/*
 * A repaired-device brand with an id, name and type, and a list of its models.
 */
package com.telvozo.pos.ticket;

import java.util.ArrayList;
import java.util.List;

/**
 * A brand of the devices repaired, with its models.
 */
public class MarqueInfo {

    private final int id;
    private final String name;
    private final String type;
    /**
     * Live list returned by getModels; callers fill it.
     */
    private final List<ModelInfo> models = new ArrayList<>();

    public MarqueInfo(int id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public List<ModelInfo> getModels() {
        return models;
    }

    /**
     * Returning only the name makes list views, such as the brand list of JPanelTicketRepair, show
     * the brand name.
     */
    @Override
    public String toString() {
        return name;
    }
}
