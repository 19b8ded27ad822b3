/*
 * Dialog controller for one basket line. init fills the fields and presets the result with the
 * incoming values and a false confirmed flag, so annuler hands them back unchanged. valider
 * replaces the result with the parsed fields and true. Callers read the result array by position,
 * so its order is fixed.
 */
package com.telvozo.controllers;

import com.telvozo.pos.forms.AppView;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

/**
 * Edits a line of the basket: quantity, price, discount per unit with its label, and note.
 */
public class popUpOptionController {

    @FXML
    Label name;
    @FXML
    TextField quantity;
    @FXML
    TextField price;
    @FXML
    TextField discount;
    @FXML
    TextField labelDiscount;
    @FXML
    TextField note;
    private Stage stage;
    private Object[] result;

    public void init(double multiply, int productID, double price, String name, Stage stage, AppView app,
            double width, double discount, String note, String labelDiscount) {
        this.stage = stage;
        this.name.setText(name);
        this.quantity.setText(String.valueOf(multiply));
        this.price.setText(String.valueOf(price));
        this.discount.setText(String.valueOf(discount));
        this.labelDiscount.setText(labelDiscount);
        this.note.setText(note);
        result = new Object[]{multiply, price, discount, note, false, labelDiscount};
    }

    /**
     * Blank text gives 0; otherwise the text is trimmed and a comma is read as the decimal point,
     * so " 1,5 " gives 1.5. Any other non-number makes Double.parseDouble throw
     * NumberFormatException. The discount and payment dialogs use this method too.
     */
    static double parse(TextField field) {
        return field.getText().isBlank() ? 0 : Double.parseDouble(field.getText().trim().replace(',', '.'));
    }

    @FXML
    void valider() {
        result = new Object[]{parse(quantity), parse(price), parse(discount), note.getText(), true, labelDiscount.getText()};
        stage.close();
    }

    @FXML
    void annuler() {
        stage.close();
    }

    /**
     * @return quantity, price, discount, note, whether it was confirmed, discount label
     */
    public Object[] getResult() {
        return result;
    }
}
