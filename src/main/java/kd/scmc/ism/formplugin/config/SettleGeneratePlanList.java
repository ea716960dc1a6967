/*
 * Deprecated list plugin for settlement generation plans; it holds only the setdefault operation
 * key and a BeforeDoSetDefault method with no body.
 */
package kd.scmc.ism.formplugin.config;

import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.list.plugin.AbstractListPlugin;

/**
 * 自动匹配结算策略列表页面
 *
 */
@Deprecated
public class SettleGeneratePlanList extends AbstractListPlugin{

    public static final String SETDEFAULT="setdefault";
    protected void BeforeDoSetDefault(BeforeDoOperationEventArgs e) {
    }
}
