/*
 * Runs BOTP pushes from a source bill to a target entity and loads the generated target bills.
 * buildPushArgs turns every row of one entry collection into a selected row, push sends the args
 * to ConvertServiceHelper, and the getTargetObject variants read the target objects back when the
 * result is a success. botpGenetateTargetBill chains these three steps, and
 * botpGenetateTargetBillByResult stops after the push so the caller can inspect the raw result.
 * showConvertRuleEdit is separate: it changes the detail view of a conversion rule field on a
 * form.
 */
package kd.scmc.ism.business.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.datamodel.IRefrencedataProvider;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.IFormView;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7ViewDetailEvent;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.botp.ConvertServiceHelper;

public class BotpPushHepler {

    /**
     * 为转换规则基础资料字段增加查看详情事件，当点击时，显示转换规则的编辑表单
     * @param view
     * @param botpKey
     */
    public static void showConvertRuleEdit(IFormView view, String botpKey) {
        // The control is cast to BasedataEdit, so botpKey must name a base-data field; if the view
        // has no such control, no listener is added.
        BasedataEdit botpIdEdit = (BasedataEdit) view.getControl(botpKey);
        if (botpIdEdit == null) {
            return;
        }
        botpIdEdit.addBeforeF7ViewDetailListener(new Consumer<BeforeF7ViewDetailEvent>() {
            @Override
            public void accept(BeforeF7ViewDetailEvent t) {
                // Cancelling stops the default detail form, and the form built from the rule's
                // source and target entity numbers is shown instead.
                t.setCancel(true);
                //得到botpid，再根据botpid得到源单和目标单标识
                Object pkId = t.getPkId();
                // The rule is read from botp_crlist by the clicked primary key, and its source and
                // target entities are read from their number sub-fields.
                DynamicObject botpObj = BusinessDataServiceHelper.loadSingleFromCache(pkId, "botp_crlist");
                String srcEntity = botpObj.getString("sourceentitynumber.number");
                String tgtEntity = botpObj.getString("targetentitynumber.number");
                view.showForm(PageShowHelper.getBotpRuleParam(srcEntity, tgtEntity, t.getPkId()));
            }
        });
    }

    public static List<DynamicObject> botpGenetateTargetBill(DynamicObject obj, String targetEntityNumber) {
        // A null ruleId is passed through to PushArgs.setRuleId, so no specific rule is set on the
        // push.
        return botpGenetateTargetBill(obj, targetEntityNumber, null);
    }

    public static List<DynamicObject> botpGenetateTargetBill(DynamicObject obj, String targetEntityNumber, String ruleId) {
    	//构建参数
    	PushArgs botp = buildPushArgs(obj, targetEntityNumber, ruleId);
    	//下推
    	ConvertOperationResult result = push(botp);
    	List<DynamicObject> targetOrder = null;
    	//结果
    	targetOrder = getTargetObjectWithRefence(result);
    	return targetOrder;    	
    }
    
    public static ConvertOperationResult botpGenetateTargetBillByResult(DynamicObject obj, String targetEntityNumber) {
    	return botpGenetateTargetBillByResult(obj, targetEntityNumber, null);
    }
    
    /**
     * Returns the result without loading target objects, so failures and their details stay
     * available to the caller.
     */
    public static ConvertOperationResult botpGenetateTargetBillByResult(DynamicObject obj, String targetEntityNumber, String ruleId) {
    	PushArgs botp = buildPushArgs(obj, targetEntityNumber, ruleId);
    	return push(botp);
    }
    

    /**
     * 下推pushArgs到目标单据
     * @param pushArgs
     * @return
     */
    public static ConvertOperationResult push(PushArgs pushArgs){
        return ConvertServiceHelper.push(pushArgs);
    }
    
    /**
     * 获得下推的目标单据
     * @return
     */
    public static List<DynamicObject> getTargetObject(ConvertOperationResult result){
        // A failed result gives null rather than an empty list.
        if(!result.isSuccess()) return null;
        //结果
        List<DynamicObject> targetOrder = null;
        
        MainEntityType mainType=EntityMetadataCache.getDataEntityType(result.getTargetEntityNumber());
        // The provider does nothing, so referenced base data on the loaded targets is not filled
        // in by this method; use getTargetObjectWithRefence when those values are needed.
        targetOrder = result.loadTargetDataObjects(new IRefrencedataProvider() {
            @Override
            public void fillReferenceData(Object[] paramArrayOfObject, IDataEntityType paramIDataEntityType) {
                return;
            }
        }, mainType);
        //目标单据
        return targetOrder;
    }
    
    public static List<DynamicObject> getTargetObjectWithRefence(ConvertOperationResult result){
        if(!result.isSuccess()) return null;
        //结果
        List<DynamicObject> targetOrder = null;
        
        MainEntityType mainType=EntityMetadataCache.getDataEntityType(result.getTargetEntityNumber());
        // Referenced base data is filled through BusinessDataServiceHelper.loadRefence as the
        // target objects are built.
        targetOrder = result.loadTargetDataObjects(new IRefrencedataProvider() {
            @Override
            public void fillReferenceData(Object[] paramArrayOfObject, IDataEntityType paramIDataEntityType) {
                BusinessDataServiceHelper.loadRefence(paramArrayOfObject, paramIDataEntityType);
            }
        }, mainType);
        //目标单据
        return targetOrder;
    }
    
    /***
     * 构建Botp
     * @param obj
     * @param targetEntityNumber
     * @param ruleId
     * @return
     */
    public static PushArgs buildPushArgs(DynamicObject obj, String targetEntityNumber, String ruleId) {
        // Defaults to the "billentry" entry, so the source bill must carry that collection.
        return buildPushArgs(obj, "billentry", targetEntityNumber, ruleId);
    }
    
    /***
     * 构建Botp
     * @param obj
     * @param filedKey
     * @param targetEntityNumber
     * @param ruleId
     * @return
     */
    public static PushArgs buildPushArgs(DynamicObject obj, String filedKey, String targetEntityNumber, String ruleId) {
    	//构建参数
		PushArgs botp = new PushArgs();
        //源单据
        List<ListSelectedRow> sourceBill = new ArrayList<>();
        //添加源单分录行
        DynamicObjectCollection eids = obj.getDynamicObjectCollection(filedKey);
        
        // Each entry row becomes one selected row. A bill with pk 100 and entry ids 1, 2 and 3
        // yields three rows, all with bill pk 100 and entry key filedKey. An empty collection
        // yields no selected rows.
        for(DynamicObject eid : eids) {
            // The header pk is repeated on every row; the entry row is told apart by
            // setEntryPrimaryKeyValue below.
            ListSelectedRow row = new ListSelectedRow(obj.getPkValue(), Boolean.TRUE);
            row.setEntryEntityKey(filedKey);
            row.setEntryPrimaryKeyValue(eid.get("id"));
            sourceBill.add(row);
        }
        //构造请求参数
        botp.setSourceEntityNumber(obj.getDataEntityType().getName());// 设置源单的标识
        botp.setTargetEntityNumber(targetEntityNumber);// 设置目标单的标识
        botp.setSelectedRows(sourceBill);// 设置要下推的源单数据
        // ruleId may be null, as the overloads without a rule pass it.
        botp.setRuleId(ruleId);
        return botp;
    }
}
