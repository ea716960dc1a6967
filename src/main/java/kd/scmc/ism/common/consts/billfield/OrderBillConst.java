package kd.scmc.ism.common.consts.billfield;

/**
 * 订单基类单据字段
 *
 */
public class OrderBillConst {

	/**
	 * Private constructor, so this constant holder is never instantiated.
	 */
	private OrderBillConst() {
	}

}
