/*
 * Match engine over price rule entry units grouped by EntryMainIdGroupStrategy. build sets a
 * priority-then-effective-day comparator, the match config, the control checker and the
 * classifier, then splits the ism_interorgsettlerule field mappings into group-match and
 * direct-match lists. buildUnit hands each unit the checker, the classifier and both lists.
 * Records enter only through loadObjs after build, and since units copy these settings when built,
 * the settings must be in place first.
 */
package kd.scmc.ism.model.match.engine.impl;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.business.helper.CtrlInfoChecker;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.model.group.DataGroupClassfier;
import kd.scmc.ism.model.mapcfg.ModelMatchCfg;
import kd.scmc.ism.model.mapcfg.fieldinfo.MatchFieldInfo;
import kd.scmc.ism.model.match.groupstrategy.IMatchGroupStrategy;
import kd.scmc.ism.model.match.groupstrategy.impl.EntryMainIdGroupStrategy;
import kd.scmc.ism.model.match.unit.compare.CombineCompartor;
import kd.scmc.ism.model.match.unit.compare.EffectiveDayCompartor;
import kd.scmc.ism.model.match.unit.compare.PriorityPropCompartor;
import kd.scmc.ism.model.match.unit.impl.PriceRuleEntryMatchUnit;

/**
 * 匹配引擎
 *
 */
public class PriceRuleEntryMatchEngine extends AbstractCtrlMatchEngine<PriceRuleEntryMatchUnit> {

	/**
	 * Stays null until build sets it; parseDimCfgInfo reads it, so it must be set before that
	 * call.
	 */
	private ModelMatchCfg matchCfg = null;
	private DataGroupClassfier classfier = null;
	/**
	 * Filled once by parseDimCfgInfo; each unit built later receives these same list objects.
	 */
	private List<MatchFieldInfo> directMatchFields = new ArrayList<>(16);
	private List<MatchFieldInfo> groupMatchFields = new ArrayList<>(16);

	public static PriceRuleEntryMatchEngine build(ISMServiceContext serviceContext) {
		return build(serviceContext.getMatchCfg(), serviceContext.getCtrlInfos(), serviceContext.getClassfier());
	}

	public static PriceRuleEntryMatchEngine build(ModelMatchCfg matchCfg, CtrlInfoChecker ctrlInfoChecker, DataGroupClassfier classfier) {
		PriceRuleEntryMatchEngine engine = new PriceRuleEntryMatchEngine(new EntryMainIdGroupStrategy());
		CombineCompartor combineCompartor = new CombineCompartor();
		combineCompartor.addComparator(new PriorityPropCompartor());
		// The effective-day comparator here is told to read entrystarteffectivedate.
		combineCompartor.addComparator(new EffectiveDayCompartor("entrystarteffectivedate"));
		
		engine.setUnitsComparator(combineCompartor);
		
		engine.setMatchCfg(matchCfg);
		engine.setCtrlChecker(ctrlInfoChecker);
		engine.setClassfier(classfier);
		// Must follow setMatchCfg, since parseDimCfgInfo reads matchCfg.
		engine.parseDimCfgInfo();
		return engine;
	}

	private void parseDimCfgInfo() {// 解析维度设置，按分组匹配与直接匹配归类

		List<MatchFieldInfo> fieldInfos = matchCfg.getMatchMaps("ism_interorgsettlerule");

		// With no mappings both lists stay empty and units are built with empty dimension lists.
		if (CommonUtils.collectionIsEmpty(fieldInfos)) {
			return;
		}

		for (MatchFieldInfo fieldInfo : fieldInfos) {
			// Each mapping goes to exactly one list, chosen by its isGroupMatch flag.
			if (fieldInfo.isGroupMatch()) {
				groupMatchFields.add(fieldInfo);
			} else {
				directMatchFields.add(fieldInfo);
			}
		}
	}

	protected PriceRuleEntryMatchEngine(IMatchGroupStrategy groupStrategy) {
		super(groupStrategy);
	}

	@Override
	protected PriceRuleEntryMatchUnit buildUnit(DynamicObject obj) {
		PriceRuleEntryMatchUnit unit = PriceRuleEntryMatchUnit.build(obj);
		unit.setChecker(this.getChecker());
		unit.setClassfier(classfier);
		unit.initDirectDim(directMatchFields);
		unit.initGroupDim(groupMatchFields);
		return unit;
	}

	private void setMatchCfg(ModelMatchCfg matchCfg) {
		this.matchCfg = matchCfg;
	}

	/**
	 * Public, so the classifier can be replaced after build; only units built afterwards receive
	 * the new value.
	 */
	public void setClassfier(DataGroupClassfier classfier) {
		this.classfier = classfier;
	}

}
