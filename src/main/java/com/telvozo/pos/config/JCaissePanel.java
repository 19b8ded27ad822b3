package com.telvozo.pos.config;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.Controller;
import com.telvozo.pos.forms.AppView;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXMLLoader;
import javafx.scene.layout.BorderPane;

/**
 * The till task: the screen of caisse.fxml. Initialised the first time it is shown; each later
 * time it takes up the repair ticket made meanwhile.
 */
public class JCaissePanel extends BorderPane {

    Controller controller;

    public JCaissePanel(AppView app) throws IOException {
        FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/caisse.fxml"));
        // The controller exists only after load, so the listener reads it later.
        setCenter(loader.load());
        // showTask keeps this panel and shows it again, so this runs on every return to the till.
        sceneProperty().addListener((observable, oldScene, scene) -> {
            if (scene == null) {
                return;
            }
            if (controller != null) {
                controller.loadRepairTicket();
                return;
            }
            // The controller is set before initialize, so a failed initialize is not retried on
            // the next show.
            controller = loader.getController();
            try {
                controller.initialize(app, scene);
            } catch (BasicException e) {
                Logger.getLogger(JCaissePanel.class.getName()).log(Level.SEVERE, null, e);
            }
        });
    }
}
