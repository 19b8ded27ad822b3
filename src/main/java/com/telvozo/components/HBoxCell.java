/*
 * Builds one row of the basket list: a label that grows to fill the width, then the amount, then
 * the row's own remove button. The sale, discount and repair constructors each work out the text
 * and amount and delegate to the text-and-amount constructor, which lays out the row. Afterwards
 * they record the line and its index, which the owner reads back with getLine and getIndex.
 */
package com.telvozo.components;

import com.telvozo.format.Formats;
import com.telvozo.pos.ticket.RepairTicketLineInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

/**
 * A row of the basket, with its remove button.
 */
public class HBoxCell extends HBox {

    private final Button button = new Button("X");
    private TicketLineInfo line;
    private int index;

    /**
     * A sale line: quantity (unless hidden), product and amount.
     */
    public HBoxCell(TicketLineInfo line, int index, boolean displayQuantity) {
        // The amount is unit price times quantity: price 3.5 with multiply 2 gives the text "2 x
        // Name" and the amount 7 formatted as currency. With displayQuantity false the text is the
        // product name alone.
        this((displayQuantity ? Formats.DOUBLE.formatValue(line.getMultiply()) + " x " : "") + line.getNameProduct(),
                Formats.CURRENCY.formatValue(line.getPrice() * line.getMultiply()));
        this.line = line;
        this.index = index;
    }

    /**
     * The discount row of a sale line.
     */
    public HBoxCell(TicketLineInfo line, int index) {
        // A null or empty label falls back to "Remise". The amount is the per-unit discount times
        // the quantity, shown negative: 0.5 × 2 gives "-" followed by 1 formatted.
        this("   " + (line.getLabelDiscount() == null || line.getLabelDiscount().isEmpty() ? "Remise" : line.getLabelDiscount()),
                "-" + Formats.CURRENCY.formatValue(line.getDiscount() * line.getMultiply()));
        this.line = line;
        this.index = index;
    }

    /**
     * A repair line.
     */
    public HBoxCell(RepairTicketLineInfo line, int index) {
        this("Réparation " + line.getName(), Formats.CURRENCY.formatValue(line.getPrice()));
        // line stays null here, so getLine returns null for a repair row.
        this.index = index;
    }

    /**
     * A row of its own, as the global discount.
     */
    public HBoxCell(String text, String amount) {
        super(10);
        Label label = new Label(text);
        label.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(label, Priority.ALWAYS);
        getChildren().addAll(label, new Label(amount), button);
        getStyleClass().add("basket-line");
    }

    public Button getButton() {
        return button;
    }

    public TicketLineInfo getLine() {
        return line;
    }

    public int getIndex() {
        return index;
    }
}
