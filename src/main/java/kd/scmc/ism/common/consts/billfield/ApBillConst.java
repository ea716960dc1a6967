/*
 * Has no members; the private constructor stops instances being created.
 */
package kd.scmc.ism.common.consts.billfield;

/**
 * 应付订单字段
 *
 */
public class ApBillConst {

	private ApBillConst() {
	}

}
