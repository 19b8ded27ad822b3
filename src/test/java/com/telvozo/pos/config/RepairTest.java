/*
 * Picks repairs from the imported repair catalogue, charges them together with a product, then
 * follows them into the planning and parts purchase screens, checking payments, stock and what
 * each screen lists.
 */
package com.telvozo.pos.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.pos.imports.importCSV;

import javafx.scene.Parent;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

/**
 * Repairs: the repair ticket charged with the sale, the planning and the purchase of parts.
 */
class RepairTest extends PosTest {

    /**
     * The repair screen replaces the scene root, so till() returns it; brand, model and repairs
     * are chosen by their index in its three lists, one repair selection after another.
     */
    static Parent chooseRepairs(int marque, int model, int... repairs) throws Exception {
        run(c::loadRepair);
        Parent panel = TillTest.till();
        run(() -> list(panel, 0).getSelectionModel().select(marque));
        run(() -> list(panel, 1).getSelectionModel().select(model));
        for (int repair : repairs) {
            run(() -> list(panel, 2).getSelectionModel().select(repair));
        }
        fire(panel, "Valider");
        return panel;
    }

    @Test
    void repairTicketChargedWithTheSale() throws Exception {
        start("", TillTest.CATALOGUE);
        ImportTest.files();
        importCSV.main(new String[0]);
        // Indexes 0 and 0 give iPhone 12 here, whose Batterie costs 12 and Écran 8 in the file.
        chooseRepairs(0, 0, 0, 1);
        fire(TillTest.till(), "Accessoires");
        fire(TillTest.till(), "Chargeur");
        assertEquals("Réparation Batterie 12,00 €|Réparation Écran 8,00 €|1 x Chargeur 30,00 €|Total : 50,00 €", basket());

        run(c::encaisser);
        Parent pay = popup();
        type(pay, "amount", "25");
        fire(pay, "Espèces");
        type(pay, "amount", "25");
        fire(pay, "CB");
        // Of the 50 paid, the sale of 30 takes cash 25 and CB 5, and the repair ticket gets its 20
        // from CB.
        fire(pay, "Valider");
        assertEquals("Espece 25|CB 5", q("SELECT CONCAT_WS(' ', NAME, PAID) FROM PAYMENTS WHERE TICKET IS NOT NULL ORDER BY ID"));
        assertEquals("CB 20", q("SELECT CONCAT_WS(' ', NAME, PAID) FROM PAYMENTS WHERE REPAIRTICKET IS NOT NULL"));
        // Each repair sold takes one from stock: 4 becomes 3 and 1 becomes 0.
        assertEquals("3|0", q("SELECT STOCK FROM REPAIRMODELE WHERE PRICE < 20 ORDER BY PRICE DESC"));
        assertTrue(printed().contains("Réparation Écran"));
        assertEquals("|Total : ", basket());

        chooseRepairs(1, 0, 0);
        fire(TillTest.till(), "Verre");
        RecallTest.payCash();
        run(c::loadPlanning);
        Parent planning = TillTest.till();
        // Both repair tickets are listed: the later Samsung battery at 45 and the two repairs at
        // 20.
        assertTrue(norm(fx(() -> list(planning, 0).getItems().toString())).matches("\\[.* Batterie   45,00 €, .* Batterie, Écran   20,00 €\\]"));
        fire(planning, "Retour");

        run(c::loadRachat);
        Parent achat = TillTest.till();
        assertTrue(fx(() -> list(achat, 0).getItems().get(0).toString()).startsWith("Apple / iPhone 12 / Batterie"));
        run(() -> list(achat, 0).getSelectionModel().select(0));
        run(() -> ((TextField) achat.lookup(".text-field")).setText("5"));
        fire(achat, "Acheter");
        // Buying 5 parts adds to the 3 left, giving 8.
        assertEquals("8", q("SELECT STOCK FROM REPAIRMODELE WHERE PRICE = 12"));
        fire(achat, "Retour");
        assertTrue(TillTest.till() instanceof JCaissePanel);
    }
}
