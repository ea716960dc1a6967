/*
 * Takes the id of one settlement bill, finds a settle log with status A that lists it, and returns
 * every bill of four inventory bill types recorded under that log. Each bill comes back as a map
 * with its id, type and settle path. Optional entry ids narrow the result to bill entries whose
 * source entry matches the source entries of the selected ones. One query finds the log id, a load
 * reads the full log, an optional query resolves source entries, and then one query runs per bill
 * type.
 */
package kd.scmc.ism.business.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 结算单据帮助类，根据结算日志查询已出结算单据
 *
 */

public class SettleBillQueryHelper {

        /**
         * 单条数据点击查询，查询同一结算日志下的所有结算单据
         *
         * @param id 选中数据
         */
        public static List<Map<String,Object>> getAllSettleBillBySingle(Object id){
                // Passing null entry ids selects bill-level mode.
                return getAllSettleBillBySingle(id, null);
        }

        /**
         * 单条数据点击查询，查询同一结算日志下的所有结算单据
         *
         * @param id       选中数据
         * @param entryids 选中分录id，非空时按分录查询
         */
        public static List<Map<String,Object>> getAllSettleBillBySingle(Object id, Set<Object> entryids){
                // A null id, or one that is blank after toString and trim, returns an empty
                // mutable list without querying.
                if (id == null || id.toString().trim().length() == 0){
                        return new ArrayList<>(0);
                }
                // Only a log whose entry references this bill and whose createstatus is A is
                // considered. queryOne yields a single flattened row from it.
                QFilter filter = new QFilter("entryentity.settlebillid", "=", id);
                filter.and("createstatus", "=", "A");
                DynamicObject billsettlelog = QueryServiceHelper.queryOne("ism_settlelog", "id,entryentity.settlebillid,entryentity.settlebilltype", filter.toArray());
                if (billsettlelog == null){
                        return new ArrayList<>(0);
                }
                Object settleLogid = billsettlelog.get("id");
                // The flat query only supplies the id. The full log is loaded so every entry can
                // be walked, with settlepath and settlebilltype as objects.
                DynamicObject settlelog = BusinessDataServiceHelper.loadSingle(settleLogid, "ism_settlelog");
                Boolean isEntry = Boolean.FALSE;
                Set<Object> srcEntryids = new HashSet<>();
                // Entry mode: the settlebilltype from the queried row names the entity whose
                // billentry rows are read by the selected ids, and their srcbillentryid values are
                // collected.
                if (entryids != null && entryids.size() > 0){
                        isEntry = Boolean.TRUE;
                        String settlebilltype = billsettlelog.getString("entryentity.settlebilltype");
                        DynamicObjectCollection srcbillentries = QueryServiceHelper.query(settlebilltype, "billentry.id,billentry.srcbillentryid", new QFilter("billentry.id", "in", entryids).toArray());
                        for (DynamicObject srbillentry : srcbillentries){
                                srcEntryids.add(srbillentry.get("billentry.srcbillentryid"));
                        }
                }
                // Groups bill ids by type number and maps each bill id to its settle path.
                Map<String, List<Object>> billTypeToBillmap = new HashMap<>();
                Map<Object, Object> settleBillToPathmap = new HashMap<>();
                DynamicObjectCollection logs = settlelog.getDynamicObjectCollection("entryentity");
                for (DynamicObject log : logs){
                        // The path is recorded for every entry, including types the switch below
                        // skips.
                        settleBillToPathmap.put(log.get("settlebillid"), log.get("settlepath"));
                        String billType = log.getDynamicObject("settlebilltype").getString("number");
                        Object billid = log.get("settlebillid");
                        // Only these four bill types are kept. Entries of any other type are
                        // ignored.
                        switch (billType){
                                case "im_saloutbill":
                                case "im_purinbill":
                                case "im_transinbill":
                                case "im_transoutbill":
                                        if (!billTypeToBillmap.containsKey(billType)){
                                                List<Object> ids = new ArrayList<>();
                                                billTypeToBillmap.put(billType, ids);
                                        }
                                        billTypeToBillmap.get(billType).add(billid);
                                        break;
                        }
                }
                List<DynamicObject> bills = new ArrayList<>();
                for (Map.Entry<String, List<Object>> billTypeToBillentry : billTypeToBillmap.entrySet()){
                        String billType = billTypeToBillentry.getKey();
                        List<Object> ids = billTypeToBillentry.getValue();
                        QFilter billFilter = new QFilter("id", "in", ids);
                        // The type name is selected as a constant column aliased billtype, so rows
                        // from different entities carry their type, for example 'im_purinbill' as
                        // billtype.
                        String selectedField = "id,'" + billType + "' as billtype";
                        // Entry mode adds billentry.id and keeps only entries whose source entry
                        // is in srcEntryids. One bill can then yield several rows, one per
                        // matching entry.
                        if (isEntry){
                                selectedField += ",billentry.id";
                                billFilter.and("billentry.srcbillentryid","in", srcEntryids);
                        }
                        bills.addAll(QueryServiceHelper.query(billType,selectedField,billFilter.toArray()));
                }
                // No matching bills, or no bills of the four types, gives an empty list.
                if (bills.size() == 0){
                        return new ArrayList<>(0);
                }
                List<Map<String,Object>> result = new ArrayList<>(bills.size());
                for (DynamicObject bill : bills){
                        Map<String, Object> map = new HashMap<>();
                        Object billid = bill.get("id");
                        map.put("settlebillid", billid);
                        map.put("settlebilltype", bill.get("billtype"));
                        // The path comes from the log entry with the same bill id.
                        map.put("settlepath", settleBillToPathmap.get(billid));
                        if (isEntry){
                                // Set only in entry mode. Bill-level maps have three keys.
                                map.put("settlebillentryid", bill.get("billentry.id"));
                        }
                        result.add(map);
                }
                return result;
        }
}
