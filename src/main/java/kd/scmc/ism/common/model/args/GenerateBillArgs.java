/*
 * Bundles the inputs for generating a settlement bill from a relation model: the source bill model
 * and its entity type, the selected list rows, the relation object, and optionally one relation
 * entry. Instances come only from the three factories. Each factory runs the private constructor
 * and then sets a generation type of supplier, demand or toouter. The supplier and demand
 * factories also take the default org from the entry's supplier or demand id. For toouter no entry
 * is set, so the entry getters return null and `defOrgId` stays 0.
 */
package kd.scmc.ism.common.model.args;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.scmc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.ism.model.relation.AbstractRelationModel;
import kd.scmc.ism.model.relation.RelationEntryModel;

public class GenerateBillArgs {

	/**
	 * 单据模型
	 */
	private SettleBillModel model;

	/**
	 * 生单单据行
	 */
	private List<ListSelectedRow> rows = new ArrayList<ListSelectedRow>(16);

	/**
	 * 源单类型
	 */
	private final String sourceBillType;

	/**
	 * 默认组织
	 */
	private long defOrgId = 0;

	private String genType = null;

	private DynamicObject settleRelations;

	private RelationEntryModel entrySettlerelation;

	public static GenerateBillArgs createSupArgs(AbstractRelationModel relModel,
			RelationEntryModel entrySettleRelation) {
		final GenerateBillArgs args = new GenerateBillArgs(relModel);
		args.entrySettlerelation = entrySettleRelation;

		args.defOrgId = entrySettleRelation.getSupplierId();
		args.genType = "supplier";

		return args;
	}

	public static GenerateBillArgs createDemArgs(AbstractRelationModel relModel,
			RelationEntryModel entrySettleRelation) {
		final GenerateBillArgs args = new GenerateBillArgs(relModel);
		args.entrySettlerelation = entrySettleRelation;
		args.defOrgId = entrySettleRelation.getDemandId();
		args.genType = "demand";

		return args;
	}

	public static GenerateBillArgs createToOutArgs(AbstractRelationModel relModel) {
		final GenerateBillArgs args = new GenerateBillArgs(relModel);
		args.genType = "toouter";

		return args;
	}

	/**
	 * `relModel` and its bill model must be non-null. The row values are copied into this object's
	 * own list, so later changes to the relation model's row map do not show up here.
	 */
	private GenerateBillArgs(AbstractRelationModel relModel) {

		SettleBillModel srcModel = relModel.getBillModel();
		model = srcModel;
		sourceBillType = srcModel.getBillEntityType();

		rows.addAll(relModel.getRows().values());
		settleRelations = relModel.getRelationObj();
	}

	public SettleBillModel getModel() {
		return this.model;
	}

	public List<ListSelectedRow> getRows() {
		return rows;
	}

	public long getDefOrgId() {
		return this.defOrgId;
	}

	public DynamicObject getSettleRelations() {
		return settleRelations;
	}

	/**
	 * Returns the relation entry's object, or null for args built by `createToOutArgs`.
	 */
	public DynamicObject getEntrySettlerelation() {
		if (entrySettlerelation == null)
			return null;

		return entrySettlerelation.getObj();
	}

	public RelationEntryModel getEntryModel() {
		return entrySettlerelation;
	}

	public String getSourceBillType() {
		return sourceBillType;
	}

	public String getGenType() {
		return genType;
	}

}
