// Stand-in for the platform interface IFormView.
package kd.bos.form;

public interface IFormView {
}
