/*
 * Shared base of the till tests: its static setup makes one temporary home, one database
 * connection and one JavaFX runtime for the whole run, and start rebuilds the schema, settings and
 * window before each scenario. The helpers hand their work to the JavaFX thread through fx and
 * wait for it, so tests read and press controls only after the interface has handled them.
 */
package com.telvozo.pos.config;

import com.telvozo.controllers.Controller;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.StartPOS;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Labeled;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Starts the till as StartPOS does, on the database of the README (emptied by the schema file),
 * with a home folder of its own; helpers drive it on the JavaFX thread.
 */
abstract class PosTest {

    /**
     * Temporary folder used as user.home, holding the settings file and the repair CSV folder.
     */
    static final Path HOME;
    /**
     * File the till prints into, set as machine.printer; tests delete it to read only what
     * follows.
     */
    static final Path PRINTER;
    static final Connection DB;
    static Stage stage;
    static Controller c;

    static {
        try {
            HOME = Files.createTempDirectory("caisse");
            PRINTER = HOME.resolve("printer");
            // Set before any start, so the till looks for its settings in the temporary folder.
            System.setProperty("user.home", HOME.toString());
            DB = DriverManager.getConnection("jdbc:mariadb://localhost:3306/digifix", "digifix", "digifix");
            // startup may run only once per JVM; turning implicit exit off keeps the runtime alive
            // when start closes the previous stage.
            Platform.startup(() -> Platform.setImplicitExit(false));
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Empties the database and adds the rows given, writes the settings, starts the till.
     */
    static void start(String settings, String... rows) throws Exception {
        String schema = new String(PosTest.class.getResourceAsStream("/sql/digifix.sql").readAllBytes(), StandardCharsets.UTF_8);
        // Strips comments to the end of each line, appends the given rows and splits everything on
        // semicolons, so no statement or row may contain a semicolon of its own; blank pieces are
        // skipped.
        for (String sql : (schema.replaceAll("--.*", "") + ";" + String.join(";", rows)).split(";")) {
            if (!sql.isBlank()) {
                DB.createStatement().execute(sql);
            }
        }
        settings("password=digifix\n" + settings);
        Files.deleteIfExists(PRINTER);
        // These AppLocal statics outlive a test, so they are reset before each new till.
        AppLocal.ReparationTicket = null;
        AppLocal.ISRENDMONNAIE = false;
        fx(() -> {
            if (stage != null) {
                stage.close();
            }
            stage = new Stage();
            new StartPOS(stage);
            return c = ((JCaissePanel) stage.getScene().getRoot()).controller;
        });
    }

    static void settings(String more) throws Exception {
        // The "db." prefix joins the first line of more, so "password=x" becomes db.password=x
        // while later lines keep their own keys.
        Files.writeString(HOME.resolve("pro_digifix.properties"), "db.URL=jdbc:mariadb://localhost:3306/digifix\ndb.user=digifix\n"
                + "machine.printer=" + PRINTER + "\ndb." + more);
    }

    static <T> T fx(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Platform.runLater(task);
        // Waits at most 20 seconds; an exception from the call comes back wrapped in
        // ExecutionException, and a blocked JavaFX thread ends in TimeoutException.
        return task.get(20, TimeUnit.SECONDS);
    }

    static void run(Runnable action) throws Exception {
        fx(() -> {
            action.run();
            return null;
        });
    }

    /** The first column of the rows of a query, joined by "|". */
    static String q(String sql) throws Exception {
        ResultSet rs = DB.createStatement().executeQuery(sql);
        List<String> values = new ArrayList<>();
        while (rs.next()) {
            values.add(rs.getString(1));
        }
        return String.join("|", values);
    }

    /** The root of the modal window shown last. */
    static Parent popup() throws Exception {
        return fx(() -> {
            Parent root = null;
            for (Window window : Window.getWindows()) {
                // Each modal match overwrites root, so the last one listed wins; null when no
                // modal window is showing.
                if (window instanceof Stage && ((Stage) window).getModality() == Modality.APPLICATION_MODAL) {
                    root = window.getScene().getRoot();
                }
            }
            return root;
        });
    }

    /** Fires the button whose text starts with the one given. */
    static void fire(Parent root, String text) throws Exception {
        // Only the first button with the prefix is fired, so "Coque" would also match a longer
        // name starting with it; if none matches, orElseThrow fails inside fx.
        run(() -> root.lookupAll(".button").stream()
                .filter(node -> ((Button) node).getText().startsWith(text)).findFirst().map(Button.class::cast).orElseThrow().fire());
    }

    static void type(Parent root, String id, String text) throws Exception {
        // Sets the text directly, without key events.
        run(() -> ((TextField) root.lookup("#" + id)).setText(text));
    }

    static ListView<Object> list(Parent root, int index) {
        // The index counts list views in the order lookupAll returns them.
        return (ListView<Object>) new ArrayList<>(root.lookupAll(".list-view")).get(index);
    }

    /** The rows of the basket, each "text amount", and the total. */
    static String basket() throws Exception {
        return fx(() -> {
            List<String> rows = new ArrayList<>();
            for (Object row : list(stage.getScene().getRoot(), 0).getItems()) {
                rows.add(text((Parent) row));
            }
            // An empty basket gives "|Total : ", the separator followed by the total label.
            return norm(String.join("|", rows) + "|" + ((Labeled) stage.getScene().lookup("#text_total")).getText());
        });
    }

    static String text(Parent parent) {
        List<String> texts = new ArrayList<>();
        for (Node node : parent.getChildrenUnmodifiable()) {
            // Only direct children are read, and buttons are skipped so a row's X stays out of its
            // text.
            if (node instanceof Labeled && !(node instanceof Button)) {
                texts.add(((Labeled) node).getText());
            }
        }
        return String.join(" ", texts);
    }

    /** The text with the spaces of the French number format made plain. */
    static String norm(String text) {
        return text.replace('\u00a0', ' ').replace('\u202f', ' ');
    }

    static String printed() throws Exception {
        // Empty when nothing has been printed since the file was last deleted.
        return Files.exists(PRINTER) ? norm(Files.readString(PRINTER, Charset.forName("IBM00858"))) : "";
    }
}
