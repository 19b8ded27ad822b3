/*
 * Screen that lists the stock of every repair of every model and adds bought quantities to it. The
 * list reloads from DataLogicRepair each time the panel is attached to a scene, and again after
 * each purchase. Retour goes back to the task held in AppLocal.view_back.
 */
package com.telvozo.pos.achat;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicRepair;
import com.telvozo.pos.ticket.RepairTicketLineInfo;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

/**
 * The stock of the repairs (brand / model / repair), and the purchase of parts that adds to it.
 */
public class JPanelAchat extends BorderPane {

    private final ListView<RepairTicketLineInfo> stock = new ListView<>();
    private final DataLogicRepair dlRepair;

    public JPanelAchat(AppView app) throws BasicException {
        dlRepair = (DataLogicRepair) app.getBean("com.telvozo.pos.forms.DataLogicRepair");
        // Fires on every attach, including when StartPOS shows this cached panel again, so stock
        // changes made elsewhere appear.
        sceneProperty().addListener((observable, oldScene, scene) -> {
            if (scene != null) {
                reload();
            }
        });
        TextField quantity = new TextField();
        quantity.setPromptText("Quantité achetée");
        Button acheter = new Button("Acheter");
        acheter.setOnAction(e -> {
            RepairTicketLineInfo repair = stock.getSelectionModel().getSelectedItem();
            // Needs a selected repair and a non-blank quantity, otherwise the click is ignored.
            // Integer.parseInt rejects decimals and text with NumberFormatException.
            if (repair != null && !quantity.getText().isBlank()) {
                try {
                    dlRepair.addStock(repair.getId(), Integer.parseInt(quantity.getText().trim()));
                } catch (SQLException ex) {
                    Logger.getLogger(JPanelAchat.class.getName()).log(Level.SEVERE, null, ex);
                }
                // Runs even after a logged SQL failure, so the list then shows what the database
                // actually holds.
                quantity.clear();
                reload();
            }
        });
        Button retour = new Button("Retour");
        retour.setOnAction(e -> app.getAppUserView().showTask(AppLocal.view_back));
        setTop(new Label("Rachat : stock des réparations"));
        setCenter(stock);
        setBottom(new HBox(10, quantity, acheter, retour));
        getStyleClass().add("caisse");
    }

    private void reload() {
        try {
            // null asks for every model, each named "brand / model / repair".
            stock.getItems().setAll(dlRepair.getRepairs(null));
        } catch (BasicException e) {
            Logger.getLogger(JPanelAchat.class.getName()).log(Level.SEVERE, null, e);
        }
    }
}
