/*
 * Base type for generating target bills from source bills. GeneratorFactory picks a subclass and
 * sets the source and target bill type numbers. Callers then invoke generateBill, which returns
 * null here unless a subclass overrides it.
 */
package kd.scmc.ism.common.model.billgenerator;

import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.args.GenerateBillArgs;
import kd.scmc.ism.common.model.args.GenerateResult;

/**
 * 
 * desc: 生单抽象类
 */
public abstract class BillGenerator {

	/** 来源单据类型 */
	private String sourceBillType;

	/** 目标单据类型 */
	private String targetBillType;

	/**
	 * 
	 * 生成单据，默认实现返回null，由子类实现。
	 *
	 * @param serviceContext
	 * @param args
	 */
	public GenerateResult generateBill(final ISMServiceContext serviceContext, final GenerateBillArgs args) {
		// A null result means no bill was generated, and callers must allow for it.
		return null;
	}

	/**
	 * 设置来源单据
	 * 
	 * @param sourceBillType
	 *            来源单据类型标识
	 */
	public void setSourceBillType(final String sourceBillType) {
		this.sourceBillType = sourceBillType;
	}

	/**
	 * 
	 * 设置目标单据标识
	 * 
	 * @param targetBillType
	 *            目标单据标识
	 */
	public void setTargetBillType(final String targetBillType) {
		this.targetBillType = targetBillType;
	}

	public String getSourceBillType() {

		return sourceBillType;
	}

	public String getTargetBillType() {

		return targetBillType;
	}

}
