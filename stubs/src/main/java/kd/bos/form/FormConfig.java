// Stand-in for the platform class FormConfig: the configuration of a form (nothing of it is read
// by the plug-in).
package kd.bos.form;

public class FormConfig {
}
