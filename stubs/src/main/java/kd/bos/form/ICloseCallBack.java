// Stand-in for the platform interface ICloseCallBack.
package kd.bos.form;

public interface ICloseCallBack {
}
