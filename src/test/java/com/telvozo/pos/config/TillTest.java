/*
 * Checks the sale screen built from a small catalogue: category and product buttons with their
 * styles and placeholders, adding products with the quantity keys, removing lines, hidden
 * quantities, clearing the order and reloading the catalogue from the database.
 */
package com.telvozo.pos.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.layout.FlowPane;

import org.junit.jupiter.api.Test;

/**
 * The sale screen: catalogue, keypad, basket, new order, reloads.
 */
class TillTest extends PosTest {

    /**
     * On a fresh schema Accessoires is category 1, so all three products land in it; Câbles has no
     * colour.
     */
    static final String[] CATALOGUE = {
        "INSERT INTO CATEGORIES (NAME, COLOR) VALUES ('Accessoires', '0,0,255'), ('Câbles', NULL)",
        "INSERT INTO PRODUCTS (NAME, PRICESELL, CATEGORY, TAXCAT) VALUES ('Coque', 12, 1, '002'), ('Verre', 9, 1, '002'), ('Chargeur', 30, 1, '002')"};

    static Parent till() {
        return stage.getScene().getRoot();
    }

    static Button button(String id, int index) throws Exception {
        return fx(() -> (Button) ((FlowPane) till().lookup("#" + id)).getChildren().get(index));
    }

    @Test
    void categoriesThenProducts() throws Exception {
        start("", CATALOGUE);
        // Two categories fill a pane of 16 buttons: the categories, the new product button and
        // placeholders.
        assertEquals(16, fx(() -> ((FlowPane) till().lookup("#button_categories")).getChildren().size()));
        // The colour 0,0,255 becomes #0000ff; a category without one gets the plain style class.
        assertEquals("-fx-background-color: #0000ff;", button("button_categories", 0).getStyle());
        assertTrue(button("button_categories", 1).getStyleClass().contains("btn_category"));
        assertEquals("Nouveau Produit", button("button_categories", 2).getText());
        assertTrue(button("button_categories", 3).getStyleClass().contains("btn_category_empty"));

        fire(till(), "Accessoires");
        // Chargeur comes first though inserted last; the slot after the three products is a
        // placeholder.
        assertEquals("Chargeur\n30,00 €", norm(button("button_products", 0).getText()));
        assertTrue(button("button_products", 3).getStyleClass().contains("btn_product_empty"));
    }

    @Test
    void keypadQuantityBasketAndRemove() throws Exception {
        start("", CATALOGUE);
        fire(till(), "Accessoires");
        run(c::qtt2);
        fire(till(), "Coque");
        // The quantity key applies to the next product only: pressing Coque again adds one, making
        // 3.
        assertEquals("2 x Coque 24,00 €|Total : 24,00 €", basket());
        fire(till(), "Coque");
        run(c::qtt0);
        fire(till(), "Verre");
        assertEquals("3 x Coque 36,00 €|1 x Verre 9,00 €|Total : 45,00 €", basket());

        fire(fx(() -> (Parent) list(till(), 0).getItems().get(0)), "X");
        assertEquals("1 x Verre 9,00 €|Total : 9,00 €", basket());
    }

    @Test
    void hiddenQuantitiesAndNewOrder() throws Exception {
        start("deactive.quantity=yes\n", CATALOGUE);
        fire(till(), "Accessoires");
        fire(till(), "Coque");
        assertEquals("Coque 12,00 €|Total : 12,00 €", basket());

        // initOrder is posted without waiting for it to return, so the test can go on to fire the
        // OK of its dialog; the empty run returns once the JavaFX thread has reached it.
        Platform.runLater(c::initOrder);
        run(() -> {
        });
        fire(popup(), "OK");
        assertEquals("|Total : ", basket());
    }

    @Test
    void exitPopupAndReload() throws Exception {
        start("", CATALOGUE);
        run(c::loadPopUp);
        fire(popup(), "EXIT");
        // EXIT closes the popup and leaves no modal window.
        assertEquals(null, popup());

        fire(till(), "Accessoires");
        DB.createStatement().execute("INSERT INTO CATEGORIES (NAME) VALUES ('Audio')");
        DB.createStatement().execute("INSERT INTO PRODUCTS (NAME, PRICESELL, CATEGORY, TAXCAT) VALUES ('Batterie', 25, 1, '002')");
        run(() -> {
            try {
                c.reloadCategory();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // After reloadCategory the new Audio sits between Accessoires and Câbles, and the open
        // category's products now put Batterie ahead of Chargeur.
        assertEquals("Audio", button("button_categories", 1).getText());
        assertEquals("Batterie\n25,00 €", norm(button("button_products", 0).getText()));
    }
}
