package kd.scmc.ism.model.match.entity;

import java.util.HashMap;
import java.util.Map;

import kd.scmc.ism.model.bill.ISettleBillModel;

/**
 * 用来判断 dyobj 数据的时候， 传递的实参
 */
public class MatchArgs {
	
	/**
	 * 当前正在使用的匹配id， 可以使dyobj的id， 也可以是 Long 类型的id
	 */
	private final Long matchId;
	
	/**
	 * 附加的业务信息
	 */
	private Map<String, Object> addtionInfo = new HashMap<>(16);
	
	/**
	 * 业务模型对象
	 */
	private ISettleBillModel billModel;
	
	/**
	 * 全局的唯一标识， 会在匹配的时候赋予值
	 */
	private long resultId = 0L;

	/**
	 * 构造在 判断的时候使用的 实参
	 * @param matchId 真正匹配值
	 * @param billModel 在匹配的模型
	 * @param groupInfo 此次匹配使用到的附加信息
	 */
	public static MatchArgs buildMatch(Long matchId, ISettleBillModel billModel, Map<String, Object> groupInfo) {
		
		MatchArgs matchArgs = new MatchArgs(matchId, billModel);
		// The given map replaces the default one by reference, so later putAddtionInfo and
		// clearAdditonInfo calls change the caller's map.
		matchArgs.addtionInfo = groupInfo;
		
		return matchArgs;
	}

	public static MatchArgs buildMatch(ISettleBillModel billModel, Map<String, Object> groupInfo) {
		MatchArgs matchArgs = buildMatch(billModel);
		// Unlike the three-argument form, this copies groupInfo into a map owned by the args.
		matchArgs.addtionInfo.putAll(groupInfo);
		return matchArgs;
	}
	/**
	 * 构建参数
	 * @param billModel
	 */
	public static MatchArgs buildMatch(ISettleBillModel billModel) {
		// A null model gives match id 0 instead of throwing.
		if(null == billModel) {
			return new MatchArgs(0L, billModel);
		}
		return new MatchArgs(billModel.getId(), billModel);
	}

	/**
	 * 构建
	 * @param matchId
	 * @param billModel
	 */
	protected MatchArgs(Long matchId, ISettleBillModel billModel) {
		this.billModel = billModel;
		this.matchId = matchId;
	}

	/**
	 * 获取附加信息
	 */
	public Map<String, Object> getAdditonInfo() {
		return addtionInfo;
	}

	/**
	 * 添加业务信息
	 */
	public void putAddtionInfo(String key, Object value) {
		this.addtionInfo.put(key, value);
	}

	/**
	 * 清空附加业务信息
	 */
	public void clearAdditonInfo() {
		this.addtionInfo.clear();
	}
	
	public long getResultId() {
		return resultId;
	}

	public ISettleBillModel getBillModel() {
		return billModel;
	}


	/**
	 * Starts at 0 until a value is set during matching.
	 */
	public void setResultId(long resultId) {
		this.resultId = resultId;
	}
	
	/**
	 * 当前使用的匹配id， 可以使dyobj的id， 也可以是 Long 类型的id
	 */
	public Long getMatchId() {
		return matchId;
	}
}
