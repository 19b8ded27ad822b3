/*
 * Dialog controller for the ticket's global discount. init shows the total and the current
 * discount. valider replaces the result with the typed value and the chosen type, then closes;
 * annuler closes and leaves the result that init set.
 */
package com.telvozo.controllers;

import com.telvozo.format.Formats;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

/**
 * The global discount of the ticket: a percentage of the total, or an amount.
 */
public class DiscountController {

    @FXML
    Label total;
    @FXML
    TextField value;
    @FXML
    RadioButton pourcentage;
    @FXML
    RadioButton montant;
    private Stage stage;
    private Object[] result;

    public void init(Stage stage, Scene scene, double total, String type, double discount) {
        this.stage = stage;
        this.total.setText("Total : " + Formats.CURRENCY.formatValue(total));
        // A zero or negative discount shows an empty field, which parse later reads as 0.
        value.setText(discount > 0 ? String.valueOf(discount) : "");
        // montant is selected for any non-null type other than "pourcentage".
        montant.setSelected(type != null && !"pourcentage".equals(type));
        result = new Object[]{discount, type};
    }

    @FXML
    void valider() {
        result = new Object[]{popUpOptionController.parse(value), pourcentage.isSelected() ? "pourcentage" : "montant"};
        stage.close();
    }

    @FXML
    void annuler() {
        stage.close();
    }

    /**
     * @return the discount and its type
     */
    public Object[] getResult() {
        return result;
    }
}
