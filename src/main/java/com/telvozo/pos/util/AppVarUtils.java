package com.telvozo.pos.util;

import java.awt.Dimension;
import java.awt.Toolkit;

public class AppVarUtils {

    /**
     * @return the size of the screen the till runs on
     */
    public static Dimension getScreenDimension() {
        // Returns the whole primary screen; a headless JVM throws here.
        return Toolkit.getDefaultToolkit().getScreenSize();
    }
}
