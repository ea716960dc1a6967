package kd.scmc.ism.common.consts;

/**
 * 单据请求参数管理
 *
 */
public class RequestParamConsts {

	/**
	 * 取价失败标记
	 */
	public static final String PRICING_FAIL_MARK = "PricingFailMark";

}
