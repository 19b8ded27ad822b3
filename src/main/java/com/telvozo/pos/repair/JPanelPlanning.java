/*
 * Shows the saved repair planning as a text list, with a Retour button back to the previous view.
 * The list is reloaded from DataLogicRepair each time the panel is put into a scene, so it
 * reflects repairs saved since it was last shown.
 */
package com.telvozo.pos.repair;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicRepair;

import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.layout.BorderPane;

/**
 * The saved repair tickets, newest first.
 */
public class JPanelPlanning extends BorderPane {

    public JPanelPlanning(AppView app) throws BasicException {
        DataLogicRepair dlRepair = (DataLogicRepair) app.getBean("com.telvozo.pos.forms.DataLogicRepair");
        ListView<String> planning = new ListView<>();
        // scene is null when the panel is removed; only attaching reloads the list.
        sceneProperty().addListener((observable, oldScene, scene) -> {
            try {
                if (scene != null) {
                    planning.getItems().setAll(dlRepair.getPlanning());
                }
            } catch (BasicException e) {
                // A load failure is logged and leaves the previous list shown.
                Logger.getLogger(JPanelPlanning.class.getName()).log(Level.SEVERE, null, e);
            }
        });
        Button retour = new Button("Retour");
        retour.setOnAction(e -> app.getAppUserView().showTask(AppLocal.view_back));
        setTop(new Label("Planning des réparations"));
        setCenter(planning);
        setBottom(retour);
        getStyleClass().add("caisse");
    }
}
