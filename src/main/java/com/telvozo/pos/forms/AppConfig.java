/*
 * Holds the till's settings as Properties loaded from one file. load must run before getProperty
 * returns anything. A missing or unreadable file is logged as a warning and leaves the settings
 * empty, so every getProperty then returns null, just as it does for any absent key.
 */
package com.telvozo.pos.forms;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The settings of the till, read from a properties file (pro_digifix.properties in the home folder).
 */
public class AppConfig {

    private final File configFile;
    private final Properties properties = new Properties();

    public AppConfig(File configFile) {
        this.configFile = configFile;
    }

    public void load() {
        try (InputStream in = new FileInputStream(configFile)) {
            properties.load(in);
        } catch (IOException e) {
            Logger.getLogger(AppConfig.class.getName()).log(Level.WARNING, "Cannot read " + configFile, e);
        }
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }
}
