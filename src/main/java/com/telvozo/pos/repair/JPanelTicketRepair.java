/*
 * Lets the cashier choose a brand, then one of its models, then one or more repairs. Each list is
 * filled from DataLogicRepair when the selection in the list before it changes, and the brands
 * reload each time the panel enters a scene. Valider packs the selected repairs into a new
 * RepairTicketInfo and leaves it in the shared AppLocal.ReparationTicket for the till. Both
 * buttons then return to the previous view.
 */
package com.telvozo.pos.repair;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicRepair;
import com.telvozo.pos.ticket.MarqueInfo;
import com.telvozo.pos.ticket.ModelInfo;
import com.telvozo.pos.ticket.RepairTicketInfo;
import com.telvozo.pos.ticket.RepairTicketLineInfo;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

/**
 * The repair ticket: a brand, one of its models, then the repairs of that model. Valider hands
 * the ticket to the till, where it is charged with the sale.
 */
public class JPanelTicketRepair extends BorderPane {

    private final ListView<MarqueInfo> marques = new ListView<>();
    private final ListView<ModelInfo> models = new ListView<>();
    private final ListView<RepairTicketLineInfo> repairs = new ListView<>();
    private final DataLogicRepair dlRepair;

    public JPanelTicketRepair(AppView app) throws BasicException {
        dlRepair = (DataLogicRepair) app.getBean("com.telvozo.pos.forms.DataLogicRepair");
        // Multiple selection lets one ticket carry several repairs.
        repairs.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        marques.getSelectionModel().selectedItemProperty().addListener((observable, oldMarque, marque) -> {
            try {
                // A cleared brand selection empties the models instead of querying with no brand.
                models.getItems().setAll(marque == null ? List.of() : dlRepair.getModels(marque.getID()));
            } catch (BasicException e) {
                Logger.getLogger(JPanelTicketRepair.class.getName()).log(Level.SEVERE, null, e);
            }
        });
        models.getSelectionModel().selectedItemProperty().addListener((observable, oldModel, model) -> {
            try {
                // In the same way, a cleared model selection empties the repair list.
                repairs.getItems().setAll(model == null ? List.of() : dlRepair.getRepairs(model.getID()));
            } catch (BasicException e) {
                Logger.getLogger(JPanelTicketRepair.class.getName()).log(Level.SEVERE, null, e);
            }
        });
        sceneProperty().addListener((observable, oldScene, scene) -> {
            try {
                if (scene != null) {
                    // Reloaded on every attach; a null scene means the panel was removed, so
                    // nothing is loaded.
                    marques.getItems().setAll(dlRepair.getMarques());
                }
            } catch (BasicException e) {
                Logger.getLogger(JPanelTicketRepair.class.getName()).log(Level.SEVERE, null, e);
            }
        });

        Button valider = new Button("Valider");
        valider.setOnAction(e -> {
            // With nothing selected, no ticket is built, and any ticket already in
            // AppLocal.ReparationTicket stays as it was.
            if (!repairs.getSelectionModel().isEmpty()) {
                RepairTicketInfo ticket = new RepairTicketInfo();
                // The selected items are copied into the ticket's own line list, so later
                // selection changes do not alter it.
                ticket.getLines().addAll(repairs.getSelectionModel().getSelectedItems());
                AppLocal.ReparationTicket = ticket;
            }
            app.getAppUserView().showTask(AppLocal.view_back);
        });
        Button retour = new Button("Retour");
        retour.setOnAction(e -> app.getAppUserView().showTask(AppLocal.view_back));
        setTop(new Label("Réparation : marque, modèle, puis les réparations"));
        setCenter(new HBox(10, marques, models, repairs));
        setBottom(new HBox(10, valider, retour));
        getStyleClass().add("caisse");
    }
}
