/*
 * Saves two cash sales, reloads the older one with its discount through the recall popup, and
 * prints an invoice of a saved ticket from the invoice popup.
 */
package com.telvozo.pos.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import javafx.scene.Parent;
import javafx.scene.control.RadioButton;

import org.junit.jupiter.api.Test;

/**
 * Recalling a saved ticket, and the invoice of one.
 */
class RecallTest extends PosTest {

    /**
     * No amount is typed, so cash pays the whole total.
     */
    static void payCash() throws Exception {
        run(c::encaisser);
        Parent pay = popup();
        fire(pay, "Espèces");
        fire(pay, "Valider");
    }

    @Test
    void recallTicketWithItsDiscount() throws Exception {
        ChargeTest.sell("", "Coque");
        run(c::discount);
        Parent discount = popup();
        type(discount, "value", "2");
        run(() -> ((RadioButton) discount.lookup("#montant")).setSelected(true));
        fire(discount, "Valider");
        payCash();
        fire(TillTest.till(), "Verre");
        payCash();

        // A cancelled recall loads nothing into the basket.
        run(c::loadPrint);
        fire(popup(), "Annuler");
        assertEquals("|Total : ", basket());
        run(c::loadPrint);
        Parent recall = popup();
        // Newest first: ticket 2 is the Verre at 9, ticket 1 the Coque at 12 less 2, so index 1
        // picks the first sale.
        assertTrue(norm(fx(() -> list(recall, 0).getItems().toString())).matches("\\[N° 2 .* 9,00 €, N° 1 .* 10,00 €\\]"));
        run(() -> list(recall, 0).getSelectionModel().select(1));
        fire(recall, "Rappeler");
        assertEquals("1 x Coque 12,00 €|Promotion globale -2,00 €|Total : 10,00 €", basket());
    }

    @Test
    void invoiceOfSavedTicket() throws Exception {
        ChargeTest.sell("", "Coque", "Coque");
        payCash();
        // Clears the receipt so printed holds the invoice alone.
        Files.delete(PRINTER);
        run(c::loadPInvoice);
        Parent invoice = popup();
        run(() -> list(invoice, 0).getSelectionModel().select(0));
        fire(invoice, "Imprimer");
        // Two Coque at 12: 20 without tax plus 4 tax makes 24.
        assertTrue(printed().matches("(?s).*Digifix.*FACTURE - Commande N° 1.*2 x Coque +24,00 €.*"
                + "Total HT +20,00 €\nTVA +4,00 €\nTotal TTC +24,00 €.*"), printed());
    }
}
