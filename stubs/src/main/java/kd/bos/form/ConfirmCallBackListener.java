// Stand-in for the platform interface ConfirmCallBackListener.
package kd.bos.form;

public interface ConfirmCallBackListener {
}
