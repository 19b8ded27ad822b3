/*
 * Opens a basket line's edit popup by double-clicking it, and the global discount popup, then
 * checks the basket rows each change produces and that a discount row's X button removes only that
 * discount.
 */
package com.telvozo.pos.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.Test;

/**
 * Editing a basket line and the global discount.
 */
class DiscountTest extends PosTest {

    /**
     * The basket list holds each row as a Parent, so a row can be searched for its X button.
     */
    static Parent row(int index) throws Exception {
        return fx(() -> (Parent) list(TillTest.till(), 0).getItems().get(index));
    }

    static Parent edit() throws Exception {
        Node line = row(0);
        // A synthetic primary click with click count 2 on the first row; popup then returns the
        // edit window it opens.
        run(() -> line.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 2,
                false, false, false, false, false, false, false, false, false, false, null)));
        return popup();
    }

    @Test
    void editLineThenRemoveItsDiscount() throws Exception {
        ChargeTest.sell("", "Coque");
        Parent edit = edit();
        type(edit, "quantity", "4");
        fire(edit, "Annuler");
        assertEquals("1 x Coque 12,00 €|Total : 12,00 €", basket());

        Parent again = edit();
        // Reopening shows the price as a double, 12.0, and the cancelled quantity of 4 was not
        // kept.
        assertEquals("12.0", fx(() -> ((TextField) again.lookup("#price")).getText()));
        type(again, "quantity", "3");
        type(again, "price", "10");
        type(again, "discount", "1");
        type(again, "labelDiscount", "Fidélité");
        type(again, "note", "sans boîte");
        fire(again, "Valider");
        // Three at 10 gives 30; the discount of 1 is taken per unit, 3 x 1 = 3, and shows as its
        // own row under its label.
        assertEquals("3 x Coque 30,00 €|   Fidélité -3,00 €|Total : 27,00 €", basket());

        fire(row(1), "X");
        assertEquals("3 x Coque 30,00 €|Total : 30,00 €", basket());
    }

    @Test
    void globalDiscountPercentageThenAmount() throws Exception {
        ChargeTest.sell("", "Chargeur");
        run(c::discount);
        Parent discount = popup();
        assertEquals("Total : 30,00 €", ChargeTest.label(discount, "total"));
        type(discount, "value", "10");
        fire(discount, "Valider");
        // 10 percent of 30 takes 3 off; a second discount as an amount replaces that row instead
        // of adding to it, 30 - 5 = 25.
        assertEquals("1 x Chargeur 30,00 €|Promotion globale 10% -3,00 €|Total : 27,00 €", basket());

        run(c::discount);
        Parent amount = popup();
        type(amount, "value", "5");
        run(() -> ((RadioButton) amount.lookup("#montant")).setSelected(true));
        fire(amount, "Valider");
        assertEquals("1 x Chargeur 30,00 €|Promotion globale -5,00 €|Total : 25,00 €", basket());

        fire(row(1), "X");
        assertEquals("1 x Chargeur 30,00 €|Total : 30,00 €", basket());
    }
}
