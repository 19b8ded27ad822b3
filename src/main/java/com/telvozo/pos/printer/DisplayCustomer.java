/*
 * Sends two lines of text to the customer display chosen by the device setting. The value "window"
 * shows them in a small JavaFX window, any other non-empty value is used as a device file path,
 * and null or empty shows nothing. The window is built on the first call and reused afterwards.
 * The two labels are kept as fields, so later calls only change their text. clear sends two empty
 * lines down the same path.
 */
package com.telvozo.pos.printer;

import com.telvozo.pos.ticket.TicketInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * Shows two lines to the customer: in a small window of the program, or on the display device file.
 */
public class DisplayCustomer {

    private final String display;
    private final Label line1 = new Label();
    private final Label line2 = new Label();
    private Stage window;

    public DisplayCustomer(DeviceTicket device) {
        display = device.getDisplay();
    }

    public void display(String text1, String text2, TicketInfo ticket) {
        if ("window".equals(display)) {
            if (window == null) {
                VBox box = new VBox(10, line1, line2);
                box.getStyleClass().add("customer-display");
                window = new Stage();
                window.setTitle("Afficheur client");
                window.setScene(new Scene(box, 320, 90));
                window.getScene().getStylesheets().add("/styles/styles.css");
            }
            line1.setText(text1);
            line2.setText(text2);
            window.show();
        } else if (display != null && !display.isEmpty()) {
            // Form feed clears the display, CR LF goes to the second line
            try (OutputStream out = new FileOutputStream(display)) {
                out.write(("\f" + text1 + "\r\n" + text2).getBytes(PrinterHelper.CHARSET));
            } catch (IOException e) {
                // Write failures are logged as warnings and not thrown to the caller.
                Logger.getLogger(DisplayCustomer.class.getName()).log(Level.WARNING, null, e);
            }
        }
    }

    public void clear() {
        display("", "", null);
    }
}
