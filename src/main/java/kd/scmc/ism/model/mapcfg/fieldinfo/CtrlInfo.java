/*
 * Holds a control-strategy flag together with the name of the masterid property used with it.
 */
package kd.scmc.ism.model.mapcfg.fieldinfo;

public class CtrlInfo {
    private boolean isOnCtrlStrategy = false;
    /**
     * masterid 属性的名称
     */
    private String masteridKey;

    public boolean isOnCtrlStrategy() {
        return this.isOnCtrlStrategy;
    }

    /**
     * Sets both values in one call, so the key always matches the most recent flag setting.
     */
    public void setOnCtrlStrategy(boolean isOnCtrlStrategy, String masteridPropName) {
        this.isOnCtrlStrategy = isOnCtrlStrategy;
        this.masteridKey = masteridPropName;
    }

    public String getMasteridKey() {
        return this.masteridKey;
    }
}
