// Stand-in for AndroidAutoSize's AutoSizeConfig (not served): keeps the settings, adapts nothing.
package me.jessyan.autosize;

import me.jessyan.autosize.unit.UnitsManager;

/**
 * Unlike the library, nothing here reads isBaseOnWidth to choose the width or height design base.
 */
public final class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();
    private final UnitsManager unitsManager = new UnitsManager();
    private boolean baseOnWidth = true;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public AutoSizeConfig setBaseOnWidth(boolean baseOnWidth) {
        this.baseOnWidth = baseOnWidth;
        return this;
    }

    public boolean isBaseOnWidth() {
        return baseOnWidth;
    }

    public UnitsManager getUnitsManager() {
        return unitsManager;
    }
}
