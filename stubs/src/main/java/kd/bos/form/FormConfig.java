// Stand-in for the platform class FormConfig.
package kd.bos.form;

public class FormConfig {
}
