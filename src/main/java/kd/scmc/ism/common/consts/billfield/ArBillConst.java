/*
 * Empty holder; the private constructor prevents any instance being made.
 */
package kd.scmc.ism.common.consts.billfield;

/**
 * 应收订单字段
 *
 */
public class ArBillConst {

	private ArBillConst() {
	}

}
