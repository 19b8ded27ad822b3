/*
 * Shows the HBoxCell item itself as the cell graphic, and clears the graphic for empty cells so
 * that a reused cell shows no stale row.
 */
package com.telvozo.events;

import com.telvozo.components.HBoxCell;

import javafx.scene.control.ListCell;

/**
 * Shows a row of the basket.
 */
public class CustomBasketListCell extends ListCell<HBoxCell> {

    @Override
    protected void updateItem(HBoxCell item, boolean empty) {
        super.updateItem(item, empty);
        setGraphic(empty ? null : item);
    }
}
