// Stand-in for the platform class FormShowParameter.
package kd.bos.form;

public class FormShowParameter {
}
