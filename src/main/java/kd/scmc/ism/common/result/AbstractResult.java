/*
 * Base for the result types: it holds one success flag, which stays false until a subclass sets
 * it.
 */
package kd.scmc.ism.common.result;

public class AbstractResult {

	private boolean success;

	public boolean isSuccess() {
		return success;
	}

	protected void setSuccess(boolean success) {
		this.success = success;
	}

}
