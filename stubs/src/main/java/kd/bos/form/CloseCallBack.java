// Stand-in for the platform class CloseCallBack.
package kd.bos.form;

public class CloseCallBack {
}
