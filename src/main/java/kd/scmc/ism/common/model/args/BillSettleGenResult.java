/*
 * Collects the settlement bills produced by a generation run. Paired supply and demand bill models
 * go in one list, and standalone outbound models go in another. The add methods ignore null,
 * `combine` appends another result's lists, and `getBillSize` counts the non-null bills across
 * both lists.
 */
package kd.scmc.ism.common.model.args;

import java.util.ArrayList;
import java.util.List;

import kd.scmc.ism.model.bill.impl.CoupleSettleBillsModel;
import kd.scmc.ism.model.bill.impl.SettleBillModel;

public class BillSettleGenResult {

	private List<CoupleSettleBillsModel> cpModels = new ArrayList<>(16);

	private List<SettleBillModel> toOutBillModel = new ArrayList<>(2);

	public void addCpModel(CoupleSettleBillsModel cpModel) {
		if (cpModel == null)
			return;

		cpModels.add(cpModel);
	}

	public void addToOutModel(SettleBillModel model) {
		if (model == null)
			return;

		toOutBillModel.add(model);
	}

	/**
	 * @return the cpModels
	 */
	public List<CoupleSettleBillsModel> getCpModels() {
		return cpModels;
	}

	/**
	 * @return the toOutBillModel
	 */
	public List<SettleBillModel> getToOutBillModel() {
		return toOutBillModel;
	}

	/**
	 * The argument must be non-null. Its lists are appended in their current order.
	 */
	public void combine(BillSettleGenResult result) {
		cpModels.addAll(result.getCpModels());
		toOutBillModel.addAll(result.getToOutBillModel());
	}

	/**
	 * Each side of a pair counts separately: a pair with both sides adds 2, and a pair with only a
	 * supply model adds 1.
	 */
	public int getBillSize() {
		int size = 0;
		for (CoupleSettleBillsModel cpModel : cpModels) {
			SettleBillModel supBillModel = cpModel.getSupBillModel();
			if (supBillModel != null)
				size++;

			SettleBillModel demBillModel = cpModel.getDemBillModel();
			if (demBillModel != null)
				size++;
		}
		for (SettleBillModel settleBillModel : toOutBillModel) {
			if (settleBillModel != null)
				size++;
		}
		return size;
	}

}
