/*
 * Builds and updates an ism_settlelog record for one settlement run. Header fields describe the
 * source bill and the overall create status. Each entry row records one attempt to generate a
 * settlement bill for a settlement relation. A BillExecSequence collects the bills that were
 * generated, grouped by relation key. Instances come from build, which starts a new log for a
 * source bill, or from load, which wraps a saved log and rebuilds the sequence. Rows are added by
 * logInfo or logNoGenInfo, updateSettleBillStatus patches them after batch operations, and
 * preSaveLog sets counts and the final status just before saving.
 */
package kd.scmc.ism.common.model.log;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.args.GenerateBillArgs;
import kd.scmc.ism.common.model.args.GenerateResult;
import kd.scmc.ism.common.model.entity.BillExecSequence;
import kd.scmc.ism.common.model.entity.BillExecuteInfo;
import kd.scmc.ism.common.model.mapper.DynamicObjectCacheMapper;
import kd.scmc.ism.common.result.BatchBillOpResult;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.common.utils.SettleLogUtils;
import kd.scmc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.ism.model.relation.AbstractRelationModel;
import kd.scmc.ism.model.relation.RelationEntryModel;

public class SettleLogHandler {

	private static final Log logger = LogFactory.getLog(SettleLogHandler.class);

	private BillExecSequence sequence = new BillExecSequence();
	/**
	 * Stays null until getDataLog creates a new record or load assigns a saved one.
	 */
	private DynamicObject logInfo = null;

	/********************************** 静态方法 **********************************/

	public static SettleLogHandler build(SettleBillModel bill) {
		// initLog calls getDataLog, which creates the record and gives it a new id before the
		// source fields are set.
		SettleLogHandler logHandler = new SettleLogHandler();
		logHandler.initLog(bill);
		return logHandler;
	}

	public static SettleLogHandler load(DynamicObject settleLogObj) {
		SettleLogHandler logHandler = new SettleLogHandler();
		BillExecSequence sequence = logHandler.getSequence();
		// Only rows that carry a bill id are added to the sequence, each under its groupkey, which
		// is the same relation key that logInfo uses.
		sequence.setBizTraceNo(settleLogObj.getString("biztraceno"));
		DynamicObjectCollection logEntries = settleLogObj.getDynamicObjectCollection("entryentity");
		for (DynamicObject logEntry : logEntries) {
			String groupKey = logEntry.getString("groupkey");
			// 单据Id
			Long billId = logEntry.getLong("settlebillid");
			if (CommonUtils.idIsNull(billId)) {
				// 未生成成功的，不需要添加到执行序列
				continue;
			}
			// Every row with a bill id must have its bill type set, or this line fails.
			String entityType = logEntry.getDynamicObject("settlebilltype").getString("number");
			String billNo = logEntry.getString("settlebillno");
			BillExecuteInfo billExecuteInfo = new BillExecuteInfo(entityType, billId,
					logEntry.getDynamicObject("bizflow"));
			billExecuteInfo.setBillNo(billNo);
			sequence.addExecInfo(groupKey, billExecuteInfo);
		}

		// Assigned last so that getDataLog returns this saved record instead of creating a new
		// one.
		logHandler.logInfo = settleLogObj;

		return logHandler;
	}

	/********************************** 构造函数 **********************************/

	private SettleLogHandler() {
	}

	/********************************** 日志初始化和编辑 **********************************/

	private void initLog(SettleBillModel bill) {
		DynamicObject dataLog = getDataLog();

		dataLog.set("sourceid", bill.getId());
		dataLog.set("sourcenum", bill.getObj().get("billno"));
		dataLog.set("sourcetype", bill.getBillEntityType());

		// Create and edit dates share one instant.
		Date curDate = new Date();
		dataLog.set("createdate", curDate);
		dataLog.set("editdate", curDate);
	}

	/**
	 * 日志构造-无单据生成
	 *
	 * @param relModels
	 */
	public void logNoGenInfo(Collection<AbstractRelationModel> relModels) {

		// N means no bill was generated; preSaveLog leaves N in place unless every row was
		// created.
		getDataLog().set("createstatus", "N");

		for (AbstractRelationModel relModel : relModels) {

			// Writes one row per relation entry: entry-level orgs go to esupsettleorg/edemandorg
			// and relation-level orgs to supsettleorg/oppositeorg.
			for (RelationEntryModel entryModel : relModel.getRelationEntries()) {
				Map<String, Object> map = new HashMap<>(64);

				map.put("settledate", new Date());
				map.put("esupsettleorg", entryModel.getSupplierId());
				map.put("edemandorg", entryModel.getDemandId());
				map.put("supsettleorg", relModel.getSupplierId());
				map.put("oppositeorg", relModel.getDemandId());
				map.put("settlerelation", relModel.getRelationObj().getPkValue());
				map.put("groupkey", relModel.getKey());
				map.put("iscreat", Boolean.FALSE);
				map.put("billstatus", "0");
				map.put("relationtype", "other");

				addLogEntry(map);
			}
		}

	}

	/**
	 * 日志构造，每次请求之后进行记录
	 *
	 * @param relModel
	 *            结算关系
	 * @param genArgs
	 *            策略
	 * @param result
	 *            结果
	 */
	public void logInfo(AbstractRelationModel relModel, GenerateBillArgs genArgs, GenerateResult result) {
		// A null relation or result writes no row; genArgs is not checked and must be non-null.
		if (relModel == null || result == null) {
			return;
		}

		Map<String, Object> map = new HashMap<>(64);

		map.put("settledate", new Date());
		// On success this value is replaced below by the generated bill's entity type.
		map.put("settlebilltype", result.getBillType());
		map.put("botpid", result.getBotpid());
		map.put("bizflow", result.getBizFlow());
		map.put("supsettleorg", relModel.getSupplierId());
		map.put("oppositeorg", relModel.getDemandId());
		map.put("settlerelation", relModel.getRelationObj().getPkValue());
		map.put("groupkey", relModel.getKey());
		// 策略
		DynamicObject entrySettlerelation = genArgs.getEntrySettlerelation();
		if (entrySettlerelation != null) {
			map.put("settlepath", entrySettlerelation.getPkValue());
			// 动态路径，记录路径方案和组织关系
			if (relModel.getRelationObj().getBoolean("isdynapath")) {
				map.put("esupsettleorg", relModel.getSupplierId());
				map.put("edemandorg", relModel.getDemandId());
			} else {
				DynamicObject supplier = entrySettlerelation.getDynamicObject("supplier");
				DynamicObject demand = entrySettlerelation.getDynamicObject("demand");
				map.put("esupsettleorg", DynamicObjectUtil.getPkValue(supplier));
				map.put("edemandorg", DynamicObjectUtil.getPkValue(demand));
			}
		}

		map.put("relationtype", genArgs.getGenType());

		if (result.isSuccess()) {
			SettleBillModel genbillModel = result.getBill();

			map.put("iscreat", Boolean.TRUE);
			map.put("billstatus", "1");
			// 结算单Id
			map.put("settlebillid", genbillModel.getId());
			map.put("settlebilltype", genbillModel.getBillEntityType());
			map.put("groupnumber", genbillModel.getValue("groupnumber"));
			DynamicObject bill = genbillModel.getObj();
			map.put("settlebillno", bill.get("billno"));

			BillExecuteInfo info = new BillExecuteInfo(genbillModel, result.getBizFlow());
			// Only successful bills join the execution sequence; failed attempts exist only as log
			// rows.
			sequence.addExecInfo(relModel.getKey(), info);

			// The bill number is set after the info is added, which still reaches the sequence
			// because the same object is stored there.
			info.setBillNo(bill.getString("billno"));
		} else {
			map.put("iscreat", Boolean.FALSE);
			map.put("billstatus", "0");
			map.put("failcause", result.getFailReason());
		}

		addLogEntry(map);
	}

	private void addLogEntry(Map<String, Object> logEntry) {
		if (logEntry == null) {
			return;
		}

		// 简易日志
		logger.info("组织间结算-日志记录单据生成信息：" + logEntry);

		DynamicObjectCollection logInfoEntry = getDataLogInfo();
		DynamicObject settleLogInfo = logInfoEntry.addNew();
		// Numbering starts at 1, because addNew has already grown the collection, so the first row
		// gets size 1.
		settleLogInfo.set("seq", logInfoEntry.size());
		// Every map key must be a property of the entry entity for set to succeed.
		for (Map.Entry<String, Object> entry : logEntry.entrySet()) {
			settleLogInfo.set(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * 更新单据的状态，若生成单据成功但是操作失败，更新日志中单据状态
	 *
	 * @param positiveExecute
	 */
	public void updateSettleBillStatus(BatchBillOpResult positiveExecute) {
		// 将批量修改的状态信息记录补上
		Map<Long, String> statusInfo = positiveExecute.getBillStatusInfo();
		// Every row's billstatus is overwritten with the translated batch status for its bill id.
		for (DynamicObject logEntry : getDataLogInfo()) {
			long settleBillId = logEntry.getLong("settlebillid");
			logEntry.set("billstatus", SettleLogUtils.tansferToLogStatus(statusInfo.get(settleBillId)));
			// 获取批量操作失败原因
			String failReason = positiveExecute.getFailReasonInfo().get(settleBillId);
			// Only a non-empty reason marks the row failed and sets the header to B.
			if (StringUtils.isNotEmpty(failReason)) {
				// 成功转失败 记录失败原因
				logEntry.set("failcause", SettleLogUtils.entryErroMsgCutDown(failReason));
				// 为B表示单据提交或审核失败
				getDataLog().set("createstatus", "B");
			}
		}
	}

	public DynamicObject preSaveLog(ISMServiceContext serviceContext) {
		// 注意这里，在保存之前根据现有信息调整头上的信息
		DynamicObject dataLog = getDataLog();

		// 实际生成单据数量
		int actualCount = 0;

		boolean isAllCreate = true;
		for (DynamicObject singledata : getDataLogInfo()) {
			Object supOrg = singledata.get("esupsettleorg");
			Object demOrg = singledata.get("edemandorg");
			// Path text is built only when both org ids are Long; an org missing from the cache
			// prints as "null", as in "Org A -> null".
			if (supOrg != null && demOrg != null && supOrg instanceof Long && demOrg instanceof Long) {
				DynamicObjectCacheMapper service = serviceContext.getService(DynamicObjectCacheMapper.class);

				DynamicObject supplier = service.get("bos_org", supOrg);
				DynamicObject demand = service.get("bos_org", demOrg);
				String path = (supplier != null ? supplier.getString("name") : null) + " -> "
						+ (demand != null ? demand.getString("name") : null);

				// 设置路径文本
				singledata.set("settlepathtext", path);
			}

			if (singledata.getBoolean("iscreat")) {
				actualCount++;
				continue;
			}
			isAllCreate = false;
		}
		String createStatus = dataLog.getString("createstatus");
		// Example: 3 rows with 2 created and status B end as C, while 3 of 3 created end as W
		// whatever the earlier status. U and N stay only when not every row was created.
		if (isAllCreate && actualCount > 0) {
			// 全部成功
			dataLog.set("createstatus", "W");
		} else if (!("U".equals(createStatus) || "N".equals(createStatus))) {
			// 部分成功

			// 可能是部分成功而且是成功转的失败
			dataLog.set("createstatus", "C");
		}

		// shouldcount counts every row and actualcount only the rows marked created.
		dataLog.set("shouldcount", getDataLogInfo().size());
		dataLog.set("actualcount", actualCount);

		return dataLog;
	}

	public void setMatchFail(String reason) {
		// U marks a relation-matching failure, and the reason is cut down to fit the header field.
		getDataLog().set("createstatus", "U");
		getDataLog().set("billfailcause", SettleLogUtils.headErroMsgCutDown(reason));
	}
	
	/**
	 * Records the reason without changing the create status.
	 */
	public void setSettleReason(String reason) {
		getDataLog().set("billfailcause", SettleLogUtils.headErroMsgCutDown(reason));
	}

	public boolean isSuccessGenerateAllBills() {
		// A log with no rows counts as not successful.
		if ((getDataLogInfo() == null || getDataLogInfo().size() == 0)) {
			return false;
		}

		Boolean isAllCreate = Boolean.TRUE;

		for (DynamicObject singleDataLogInfo : getDataLogInfo()) {
			Boolean isCreate = singleDataLogInfo.getBoolean("iscreat");
			if (!isCreate) {
				isAllCreate = Boolean.FALSE;
				break;
			}

		}

		return isAllCreate;
	}

	/********************************** Getter \ Setter **********************************/

	public BillExecSequence getSequence() {
		return sequence;
	}

	public DynamicObject getDataLog() {
		if (logInfo == null) {
			logInfo = BusinessDataServiceHelper.newDynamicObject("ism_settlelog");
			// The id is assigned here so that one record is reused by every later call.
			logInfo.set("id", DB.genLongId("ism_settlelog"));
		}
		return logInfo;
	}

	public DynamicObjectCollection getDataLogInfo() {
		return getDataLog().getDynamicObjectCollection("entryentity");
	}

	public void setBizTraceNo(String biztraceno) {
		// Keeps the header and the execution sequence on the same trace number.
		getDataLog().set("biztraceno", biztraceno);
		sequence.setBizTraceNo(biztraceno);
	}
}
