/*
 * Stand-in for the popup of the on-screen keyboard library org.comtel2000:fx-onscreen-keyboard:
 * a numeric block (digits, "." and erase) shown under the text field that has the focus, in any
 * window of the program, typing into that field.
 */
package org.comtel2000.keyboard.control;

import javafx.collections.ListChangeListener;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TextInputControl;
import javafx.scene.layout.TilePane;
import javafx.stage.Popup;
import javafx.stage.Window;

public class KeyBoardPopup extends Popup {

    private TextInputControl field;

    KeyBoardPopup() {
        TilePane keys = new TilePane(4, 4);
        keys.setPrefColumns(3);
        keys.setStyle("-fx-background-color: #444; -fx-padding: 4;");
        for (String key : new String[]{"7", "8", "9", "4", "5", "6", "1", "2", "3", "0", ".", "⌫"}) {
            Button button = new Button(key);
            button.setFocusTraversable(false);
            button.setPrefSize(60, 50);
            button.setOnAction(e -> {
                if ("⌫".equals(key)) {
                    field.deletePreviousChar();
                } else {
                    field.replaceSelection(key);
                }
            });
            keys.getChildren().add(button);
        }
        getContent().add(keys);
    }

    /**
     * Shows the keyboard whenever a text field of any window of the program takes the focus.
     */
    public void addGlobalFocusListener() {
        Window.getWindows().forEach(this::listen);
        Window.getWindows().addListener((ListChangeListener<Window>) change -> {
            while (change.next()) {
                change.getAddedSubList().forEach(this::listen);
            }
        });
    }

    private void listen(Window window) {
        if (window == this) {
            return;
        }
        if (window.getScene() != null) {
            listen(window.getScene());
        }
        window.sceneProperty().addListener((observable, oldScene, scene) -> listen(scene));
    }

    private void listen(Scene scene) {
        scene.focusOwnerProperty().addListener((observable, oldNode, node) -> focus(node));
    }

    private void focus(Node node) {
        if (node instanceof TextInputControl) {
            field = (TextInputControl) node;
            Bounds bounds = node.localToScreen(node.getBoundsInLocal());
            if (bounds != null) {
                // under the right end of the field, so that the start of the fields below stays free
                show(node, Math.max(bounds.getMinX(), bounds.getMaxX() - 200), bounds.getMaxY());
            }
        } else if (node != null) {
            hide();
        }
    }
}
