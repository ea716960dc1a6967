/*
 * Opens a field conversion rule as a locked preview: on new data it hides the save, write-back and
 * tree-view controls, disables the design tab and clears the model's changed flag.
 */
package kd.scmc.ism.formplugin.ext;

import java.util.EventObject;

import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 字段转换规则锁定，锁定是打开预览，不能编辑
 */
public class ConvertRuleLockEdit extends AbstractFormPlugin {

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        this.getView().setVisible(false,"btnsave","btnwriteback","tbar_treeview");
        this.getView().setEnable(false,"tbctrl_design");
        this.getModel().setDataChanged(false);
    }
}
