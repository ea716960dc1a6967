// Stand-in for the platform class GetValByConditionEdit: the base of the page that edits a value
// chosen by conditions; the plug-in's page does its own handling on top of it.
package kd.bos.designer.botp;

import kd.bos.form.plugin.AbstractFormPlugin;

public class GetValByConditionEdit extends AbstractFormPlugin {
}
