/*
 * Holds a prompt text and an input value as strings, plus an optional close-callback id. Both
 * constructors pass the values through `String.valueOf`, so a null argument becomes the text
 * "null" rather than a null field.
 */
package kd.scmc.ism.common.model.args;

public class InputConstsResult {

	/**
	 * 关闭回调api
	 */
	private String closeCallBackId;

	/**
	 * 输入参数提示内容
	 */
	private String constsDes;

	/**
	 * 输入参数内容
	 */
	private String consts;

	public InputConstsResult(String closeCallBackId, Object constsDes, Object consts) {
		this.closeCallBackId = closeCallBackId;
		this.constsDes = String.valueOf(constsDes);
		this.consts = String.valueOf(consts);
	}

	/**
	 * Leaves the callback id null; `setCloseCallBackId` can supply it later.
	 */
	public InputConstsResult(Object constsDes, Object consts) {
		this(null, constsDes, consts);
	}

	/**
	 * @return the consts
	 */
	public String getConsts() {
		return consts;
	}

	/**
	 * @return the constsDes
	 */
	public String getConstsDes() {
		return constsDes;
	}

	/**
	 * @param closeCallBackId
	 *            the closeCallBackId to set
	 */
	public void setCloseCallBackId(String closeCallBackId) {
		this.closeCallBackId = closeCallBackId;
	}

	/**
	 * @return the closeCallBackId
	 */
	public String getCloseCallBackId() {
		return closeCallBackId;
	}

}
