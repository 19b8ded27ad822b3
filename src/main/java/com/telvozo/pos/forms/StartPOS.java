/*
 * Entry point, and the AppView that every task receives. The constructor loads the settings, opens
 * the database connection, builds a screen-sized stage and shows the till task. Data logic beans
 * and task panels are both made by reflection from a class name on first request and cached. Every
 * later request for the same name therefore returns the same instance, and all beans share one
 * connection.
 */
package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.printer.DeviceTicket;
import com.telvozo.pos.util.AltEncrypter;
import com.telvozo.pos.util.AppVarUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

/**
 * Starts the till: reads the settings, opens the database and shows the till screen in one stage,
 * where every task of the program is shown in turn.
 */
public class StartPOS implements AppView, AppUserView {

    private final AppConfig config = new AppConfig(new File(System.getProperty("user.home"), "pro_digifix.properties"));
    private final Connection con;
    private final Stage stage;
    private final DeviceTicket deviceTicket;
    // No login yet: the cashier is the user of the system
    private final AppUser user = new AppUser(new UserInfo(System.getProperty("user.name")));
    /**
     * A new random id each time the program starts; getActiveCashIndex returns it.
     */
    private final String activeCash = UUID.randomUUID().toString();
    private final Map<String, Object> beans = new HashMap<>();
    private final Map<String, Parent> tasks = new HashMap<>();

    public StartPOS(Stage stage) throws SQLException {
        // Must run before the lookups below, or every property reads null.
        config.load();
        String dbUser = config.getProperty("db.user");
        String dbPassword = config.getProperty("db.password");
        // Only a password carrying the "crypt:" prefix is decrypted, with a key built from the
        // database user; substring(6) drops the six prefix characters. Any other password is used
        // as it is.
        if (dbUser != null && dbPassword != null && dbPassword.startsWith("crypt:")) {
            dbPassword = new AltEncrypter("cypherkey" + dbUser).decrypt(dbPassword.substring(6));
        }
        // A failure here throws SQLException out of the constructor; main then logs it and exits
        // the platform.
        con = DriverManager.getConnection(config.getProperty("db.URL"), dbUser, dbPassword);
        deviceTicket = new DeviceTicket(config.getProperty("machine.display"));

        this.stage = stage;
        stage.setTitle("Caisse");
        stage.getIcons().add(new Image(getClass().getResourceAsStream("/com/telvozo/images/favicon.png")));
        stage.setScene(new Scene(new Pane(), AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight()));
        stage.getScene().getStylesheets().add("/styles/styles.css");
        // The till task is built and made the scene root before the window appears.
        showTask("com.telvozo.pos.config.JCaissePanel");
        stage.show();
    }

    public static void main(String[] args) {
        // Platform.startup starts the JavaFX runtime and runs this on its application thread,
        // where a Stage may be created.
        Platform.startup(() -> {
            try {
                new StartPOS(new Stage());
            } catch (SQLException e) {
                Logger.getLogger(StartPOS.class.getName()).log(Level.SEVERE, "Cannot open the database", e);
                Platform.exit();
            }
        });
    }

    /**
     * @param beanClass class name of a data logic, made once with the connection
     */
    @Override
    public Object getBean(String beanClass) throws BasicException {
        Object bean = beans.get(beanClass);
        if (bean == null) {
            try {
                // Each bean class needs a public constructor that takes a Connection. A missing
                // class or constructor, or a constructor that throws, surfaces as BasicException.
                bean = Class.forName(beanClass).getConstructor(Connection.class).newInstance(con);
            } catch (ReflectiveOperationException e) {
                throw new BasicException(e);
            }
            // A bean is cached only after it is built, so a failed lookup is tried again on the
            // next call.
            beans.put(beanClass, bean);
        }
        return bean;
    }

    /**
     * @param sTaskClass class name of a task, made once with this view and kept
     */
    @Override
    public void showTask(String sTaskClass) {
        try {
            Parent task = tasks.get(sTaskClass);
            if (task == null) {
                // Each task class needs a public constructor that takes an AppView. A constructor
                // failure, such as JCaissePanel's IOException, arrives wrapped in a
                // ReflectiveOperationException and is only logged, which leaves the current screen
                // in place.
                task = (Parent) Class.forName(sTaskClass).getConstructor(AppView.class).newInstance(this);
                tasks.put(sTaskClass, task);
            }
            // Replacing the root detaches the previous task and attaches this one, which fires its
            // scene listener each time it is shown again.
            stage.getScene().setRoot(task);
        } catch (ReflectiveOperationException e) {
            Logger.getLogger(StartPOS.class.getName()).log(Level.SEVERE, null, e);
        }
    }

    @Override
    public AppConfig getProperties() {
        return config;
    }

    @Override
    public DeviceTicket getDeviceTicket() {
        return deviceTicket;
    }

    @Override
    public AppUserView getAppUserView() {
        return this;
    }

    @Override
    public AppUser getUser() {
        return user;
    }

    @Override
    public String getActiveCashIndex() {
        return activeCash;
    }

    @Override
    public String getInventoryLocation() {
        String location = config.getProperty("machine.inventorylocation");
        // Falls back to "0" when the setting is absent.
        return location == null ? "0" : location;
    }
}
