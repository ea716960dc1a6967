/*
 * Lists source bills alongside the virtual bills linked to them, and lets the user open either
 * bill, refresh their statuses or delete selected virtual bills. Rows come from the vbillinfo JSON
 * parameter when the form is created. refreshBillStatus then fills both status columns,
 * checkIsOnSettleLog marks rows found in the settle log, and onlyCheckMode hides deletion in view
 * mode. Deletion takes two steps: doVBillDelete checks the selection and asks for confirmation.
 * confirmCallBack then re-reads the selection, loads the bills, runs the batch flow executor's
 * negative execution, refreshes statuses and reports the outcome.
 */
package kd.scmc.ism.formplugin.dynpage.popup;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.ism.business.helper.BillBusinessHelper;
import kd.scmc.ism.business.helper.PageShowHelper;
import kd.scmc.ism.common.result.BatchBillOpResult;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.lang.CommonLang;
import kd.scmc.ism.lang.FormLang;
import kd.scmc.ism.lang.ReportLang;
import kd.scmc.ism.model.flow.BillBatchFlowExecutor;

/**显示单据关联的虚拟单据信息*/
public class VBillInfoEdit extends AbstractFormPlugin implements HyperLinkClickListener {

    public void registerListener(EventObject e) {
        super.registerListener(e);
        EntryGrid entryGrid = (EntryGrid)this.getView().getControl("entryentity");
        // Hyperlink clicks on bill numbers go to hyperLinkClick, and toolbar item clicks go to
        // itemClick.
        entryGrid.addHyperClickListener(this);
        addItemClickListeners("toolbarap");
    }

    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        String vBillInfo = (String)this.getView().getFormShowParameter().getCustomParams().get("vbillinfo");
        if (StringUtils.isNotEmpty(vBillInfo)) {
            // Each list element is a map keyed srcbillid, srcbillno, srcbilltype, vbillid, vbillno
            // and vbilltype; the two type keys are written into the srcbillobj and vbillobj
            // fields. An empty list returns before the grid is cleared, so any existing rows stay.
            List<Map<String, Object>> infos = SerializationUtils.fromJsonString(vBillInfo, List.class);
            if (CommonUtils.collectionIsEmpty(infos))
                return; 
            // Existing rows are cleared and exactly one row is created per element, so index i
            // matches the element order.
            this.getModel().deleteEntryData("entryentity");
            this.getModel().batchCreateNewEntryRow("entryentity", infos.size());
            int i = 0;
            for (Map<String, Object> map : infos) {
                this.getModel().setValue("srcbillid", map.get("srcbillid"), i);
                this.getModel().setValue("srcbillno", map.get("srcbillno"), i);
                this.getModel().setValue("srcbillobj", map.get("srcbilltype"), i);

                this.getModel().setValue("vbillid", map.get("vbillid"), i);
                this.getModel().setValue("vbillno", map.get("vbillno"), i);
                this.getModel().setValue("vbillobj", map.get("vbilltype"), i);
                i++;
            } 
            // These run only after the rows are filled because each reads the entry rows.
            // refreshBillStatus also sets the vbillstatus that getSelectedVBillInfo later checks.
            refreshBillStatus();
            checkIsOnSettleLog();
            onlyCheckMode();
        } 
    }
    
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        switch (evt.getItemKey()) {
            case "refresh":
                refreshBillStatus();
                break;
            case "vbilldelete":
                doVBillDelete();
                break;
        } 
    }

    private void doVBillDelete() {
        Map<String, Set<Long>> entityToIds = getSelectedVBillInfo();
        // An empty map means no selected row qualifies for deletion, so no confirmation is shown.
        if (CommonUtils.mapIsEmpty(entityToIds)) {
            this.getView().showTipNotification(FormLang.plsSelectOneNoDeleteAndRecordBill());
            return;
        } 

        this.getView().showConfirm(ReportLang.vbillDeleteCheck(), MessageBoxOptions.OKCancel, new ConfirmCallBackListener("vbilldelete", this));
    }

    public void confirmCallBack(MessageBoxClosedEvent e) {
        super.confirmCallBack(e);
        if ("vbilldelete".equals(e.getCallBackId()) && MessageBoxResult.Yes.equals(e.getResult())) {
            // The selection is read again when the confirmation closes, so it reflects the grid at
            // that moment.
            Map<String, Set<Long>> entityToIds = getSelectedVBillInfo();
            Map<Long, String> billInfosMap = new HashMap<>(16);

            BillBatchFlowExecutor executor = new BillBatchFlowExecutor();
            for (Map.Entry<String, Set<Long>> billIds : entityToIds.entrySet()) {
                // Bills are loaded with one query per entity type. Each bill's id-to-number pair
                // is kept so that failure reasons can be shown with bill numbers.
                DynamicObject[] simpleBillInfo = BillBusinessHelper.getSimpleBillInfo(billIds.getKey(), new QFilter("id", "in", billIds.getValue()));

                for (DynamicObject billObj : simpleBillInfo) {
                    billInfosMap.put(billObj.getLong("id"), billObj.getString("billno"));
                    executor.addBill(billObj);
                } 
            } 
            BatchBillOpResult positiveExecute = executor.negativeExecute();
            // Statuses are refreshed before the outcome is shown, whether or not execution
            // succeeded, so removed virtual bills show DELETE.
            refreshBillStatus();
            if (positiveExecute.isSuccess()) {
                this.getView().showSuccessNotification(CommonLang.executeSuccess());
            } else {
                Map<String, Object> failReasonInfo = positiveExecute.getFailReasonInfoWithNo(billInfosMap);
                // Failure details are shown only when the result yields a non-empty reason map.
                if (CommonUtils.mapIsNotEmpty(failReasonInfo))
                    PageShowHelper.showOperResult(this.getView(), failReasonInfo); 
            } 
        } 
    }

    /**
     * Groups the selected rows' virtual bill ids by the entity number of their bill type. A row is
     * skipped when it has no virtual bill type, is marked on the settle log (record "1") or
     * already has status DELETE. For example, selecting three rows where one is DELETE gives a map
     * holding two ids.
     */
    private Map<String, Set<Long>> getSelectedVBillInfo() {
        Map<String, Set<Long>> entityToIds = new HashMap<>(16);
        EntryGrid entryGrid = (EntryGrid)this.getView().getControl("entryentity");
        int[] selectRowIdex = entryGrid.getSelectRows();
        for (int i : selectRowIdex) {
            String isRecord = (String)this.getModel().getValue("record", i);
            long vBillId = (Long)this.getModel().getValue("vbillid", i);
            DynamicObject vBillEntity = (DynamicObject)this.getModel().getValue("vbillobj", i);

            String vBillStatus = (String)this.getModel().getValue("vbillstatus", i);
            if (vBillEntity != null && !"1".equals(isRecord) && !"DELETE".equals(vBillStatus)) {
                String vBillEntityType = vBillEntity.getString("number");

                CommonUtils.mapGetSetValue(entityToIds, vBillEntityType).add(vBillId);
            } 
        } 
        return entityToIds;
    }

    public void hyperLinkClick(HyperLinkClickEvent paramEvent) {
        String fieldName = paramEvent.getFieldName();
        int row = paramEvent.getRowIndex();
        // A source bill number opens the source bill, and a virtual bill number opens the virtual
        // bill; other fields are ignored.
        switch (fieldName) {
            case "srcbillno":
                showBillInfo("srcbillid", "srcbillobj", row);
                break;
            case "vbillno":
                showBillInfo("vbillid", "vbillobj", row);
                break;
        } 
    }

    private void showBillInfo(String billIdKey, String billObjKey, int row) {
        // The entity number comes from the row's bill-type object, and the id comes from the
        // matching id field in the same row.
        String entity = ((DynamicObject)this.getModel().getValue(billObjKey, row)).getString("number");
        PageShowHelper.showBillEdit(this.getView(), entity, this.getModel().getValue(billIdKey, row));
    }

    /**
     * Collects every non-null source and virtual bill id, grouped by entity number, so all
     * statuses are fetched in one helper call, then writes them back row by row. Both kinds of id
     * share one status map keyed by id. An id for which no status is returned is shown as DELETE.
     */
    private void refreshBillStatus() {
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
        Map<String, Set<Long>> billIds = new HashMap<>(16);
        for (DynamicObject entry : entryEntity) {

            Long srcbillId = entry.getLong("srcbillid");
            if (CommonUtils.idIsNotNull(srcbillId)) {
                String srcbillType = entry.getDynamicObject("srcbillobj").getString("number");


                CommonUtils.mapGetSetValue(billIds, srcbillType).add(srcbillId);
            } 


            Long vbillId = entry.getLong("vbillid");
            if (CommonUtils.idIsNotNull(vbillId)) {
                String vbillType = entry.getDynamicObject("vbillobj").getString("number");
                CommonUtils.mapGetSetValue(billIds, vbillType).add(vbillId);
            } 
        } 

        Map<Long, String> billStatusInfo = BillBusinessHelper.getBillStatusInfo(billIds);
        int i = 0;
        // The second pass walks the same collection in the same order, so i is the row index for
        // setValue.
        for (DynamicObject entry : entryEntity) {
            Long srcbillId = entry.getLong("srcbillid");
            String srcBillStatus = billStatusInfo.get(srcbillId);
            if (StringUtils.isEmpty(srcBillStatus))
                srcBillStatus = "DELETE"; 
            this.getModel().setValue("srcbillstatus", srcBillStatus, i);
            
            Long vbillId = entry.getLong("vbillid");
            String vbillstatus = billStatusInfo.get(vbillId);
            if (StringUtils.isEmpty(vbillstatus))
                vbillstatus = "DELETE"; 
            this.getModel().setValue("vbillstatus", vbillstatus, i);
            
            i++;
        } 
    }

    private void checkIsOnSettleLog() {
        // Only the string "true" in ischecklog turns this on, and the record column is shown or
        // hidden to match.
        boolean isCheckLog = String.valueOf(true).equals(this.getView().getFormShowParameter().getCustomParam("ischecklog"));
        this.getView().setVisible(isCheckLog, new String[] { "record" });
        if (isCheckLog) {

            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
            // If two rows share a virtual bill id, the map keeps the later row's index, so only
            // that row gets marked.
            Map<Long, Integer> vbillIdToIndex = new HashMap<>(entryEntity.size());
            int i = 0;
            for (DynamicObject entry : entryEntity) {
                Long vbillId = entry.getLong("vbillid");
                vbillIdToIndex.put(vbillId, i);
                i++;
            } 
            // One query against ism_settlelog returns the settle bill ids in its entry rows that
            // match any listed virtual bill id. Each hit marks its row with record "1", which
            // excludes the row from deletion.
            DynamicObjectCollection recordIds = QueryServiceHelper.query("ism_settlelog", "entryentity.settlebillid as settlebillid", (new QFilter("entryentity.settlebillid", "in", vbillIdToIndex.keySet())).toArray());
            for (DynamicObject recordId : recordIds) {
                long settleBillId = recordId.getLong("settlebillid");
                Integer index = vbillIdToIndex.get(settleBillId);
                this.getModel().setValue("record", "1", index.intValue());
            } 
        } 
    }

    private void onlyCheckMode() {
        // Only the string "true" in isviewmode hides the vbilldelete toolbar item; any other value
        // leaves it visible.
        boolean isOnlyCheck = String.valueOf(true).equals(this.getView().getFormShowParameter().getCustomParam("isviewmode"));
        this.getView().setVisible(!isOnlyCheck, new String[] { "vbilldelete" });
    }



}
