/*
 * Drives the edit form for a bill settlement judgement record. The user picks a bill object, then
 * picks fields of that bill for the balance org, owner org and settlement relation, and builds a
 * filter over that bill in a filter grid. Clicking one of the three name fields opens a column
 * picker for the chosen bill. The picker's close callback checks the chosen key and then writes it
 * into the hidden key field and its label into the name field. The grid is rebuilt from a stored
 * text tag on bind and written back into that tag before save, while changing the bill clears all
 * six key and name fields and the grid.
 */
package kd.scmc.ism.formplugin.config;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.EventObject;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.control.Control;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.scmc.ism.business.helper.PageShowHelper;
import kd.scmc.ism.business.selectlistener.billmainentity.BillEnableBFM;
import kd.scmc.ism.business.utils.ColsTreeUtil;
import kd.scmc.ism.common.selectstrategy.BaseDataTypeStrategy;
import kd.scmc.ism.common.selectstrategy.DefaultSelectStrategy;
import kd.scmc.ism.common.selectstrategy.OrgColStrategy;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.common.utils.MultiLangUtils;
import kd.scmc.ism.common.utils.control.FilterGridUtils;
import kd.scmc.ism.formplugin.template.AbstractISMBaseFormPlugin;
import kd.scmc.ism.lang.FormLang;

/**
 * 单据结算判断编辑界面
 *
 */
public class SettleBillJudgementEdit extends AbstractISMBaseFormPlugin {

    /**
     * Control key of the filter grid; it is used both to fetch the control and in every
     * enable/disable list, so it must match the grid's key on the form.
     */
    private static final String FILTERGRIDAP = "filtergridap";

    public void registerListener(EventObject e) {
        super.registerListener(e);
        // The bill F7 gets its selection handling from BillEnableBFM, and the three name fields
        // are wired for clicks so click can open the column picker.
        addF7Listener(BillEnableBFM.getInstance(), "bill");
        this.addClickListeners("balanceorgname", "ownerorgname", "settlerelationname");
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        // Only the three picker-backed name fields are handled, and the control key is passed on
        // unchanged because doClick reuses it as the property key and as the callback action id.
        switch (key) {
            case "balanceorgname":
            case "ownerorgname":
            case "settlerelationname":
                doClick(evt, key);
                break;

        }

    }

    private void doClick(EventObject evt, String key) {
        // Without a bill there is no entity whose fields could be listed, so the click does
        // nothing; afterBindData and changeBill also disable these fields in that case.
        DynamicObject currentEntity = getModel().getDataEntity().getDynamicObject("bill");
        if (Objects.isNull(currentEntity)) {
            return;
        }
        String entityNumber = currentEntity.getString("number");
        // Both org fields list columns through OrgColStrategy, while the settlement relation lists
        // columns tied to ism_settlerelations through BaseDataTypeStrategy; the default branch
        // leaves the strategy null.
        DefaultSelectStrategy strategy = null;
        switch (key) {
            case "balanceorgname":
            case "ownerorgname":
                strategy = new OrgColStrategy();
                break;
            case "settlerelationname":
                strategy = new BaseDataTypeStrategy("ism_settlerelations");
                break;
            default:
                break;
        }
        // The picker caption is built from the clicked field's localized display name, so the page
        // title asks the user to select that particular field.
        IDataEntityProperty property = ((BasedataEntityType) getModel().getDataEntityType()).findProperty(key);
        String localeValue = property.getDisplayName().getLocaleValue();
        String pageName = FormLang.plsSelectField(localeValue);
        // The clicked key becomes the callback action id, and closedCallBack switches on that same
        // id to know which key and name pair to fill.
        PageShowHelper.showSelectColsPage(getView(), entityNumber, strategy, pageName, new CloseCallBack(this, key));
    }


    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        String sourceFldKey = closedCallBackEvent.getActionId();
        // Maps each name field's action id to its hidden key field, so balanceorgname fills
        // balanceorg, and likewise for the owner org and settlement relation.
        switch (sourceFldKey) {
            case "balanceorgname":
                selectColsPageCloseCallBack("balanceorg", "balanceorgname", closedCallBackEvent);
                break;
            case "ownerorgname":
                selectColsPageCloseCallBack("ownerorg", "ownerorgname", closedCallBackEvent);
                break;
            case "settlerelationname":
                selectColsPageCloseCallBack("settlerelation", "settlerelationname", closedCallBackEvent);
                break;
            default:
                break;
        }

    }


    private void selectColsPageCloseCallBack(String fieldKey, String fieldNameKey, ClosedCallBackEvent closedCallBackEvent) {
        JSONArray data = ColsTreeUtil.parseReturnData(closedCallBackEvent);
        // A cancelled or empty selection leaves the current key and name values untouched.
        if (Objects.isNull(data) || data.isEmpty()) {
            return;
        }
        // Only the first selected node is used: its id is the field key that gets stored, and its
        // text is the label shown to the user.
        JSONObject jsonObject = data.getJSONObject(0);
        Object sourceFiledKey = jsonObject.get("id");
        Object sourceFiledName = jsonObject.get("text");
        // The key is checked before anything is written, so a rejected pick never leaves a
        // half-updated key and name pair.
        boolean validateReturnData = validateReturnData(fieldKey, sourceFiledKey.toString());
        if (!validateReturnData) {
            getView().showTipNotification(FormLang.noMatchSelectField());
            return;
        }
        IDataModel model = getModel();
        // The key is written before the name, and the name change reaches propertyChanged; that
        // handler clears the key only when the new name is empty, so a non-empty label keeps the
        // key just set.
        model.setValue(fieldKey, sourceFiledKey);
        model.setValue(fieldNameKey, sourceFiledName);

    }


    private boolean validateReturnData(String field, String fieldValue) {
        IDataModel model = getModel();
        DynamicObject bill = (DynamicObject) model.getValue("bill");
        // Loads the bill entity's metadata by its number and looks up the property named by
        // DynamicObjectUtil.getLastKey of the returned key.
        String entityName = bill.getString("number");
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(entityName);
        IDataEntityProperty property = entityType.findProperty(DynamicObjectUtil.getLastKey(fieldValue));
        // A key whose property is missing fails here, because null is never an instance of
        // BasedataProp; a property that is not base data fails too.
        return property instanceof BasedataProp;
    }


    //设置字段key的显示内容
    private void setFieldKeyContent() {
        // The key fields hold field keys, so the visible name fields are refilled from the bill
        // entity's metadata through MultiLangUtils.
        DynamicObject bill = (DynamicObject) getModel().getValue("bill");
        if (Objects.isNull(bill)) {
            return;
        }
        MainEntityType dt = EntityMetadataCache.getDataEntityType(bill.getString("number"));
        //balanceorgname ownerorgname settlerelationname
        transLangSetValue(dt, "balanceorg", "balanceorgname");
        transLangSetValue(dt, "ownerorg", "ownerorgname");
        transLangSetValue(dt, "settlerelation", "settlerelationname");
        // Refilling the labels only changes the display, so the change flag is reset to keep a
        // record that was just loaded or copied from counting as modified.
        getModel().setDataChanged(false);
    }

    private void transLangSetValue(MainEntityType dt, String keyFieldName, String transKeyFieldName) {
        String value = (String) getModel().getValue(keyFieldName);
        // An unset key leaves its name field as it is.
        if (StringUtils.isEmpty(value)) {
            return;
        }
        Map<String, String> field = MultiLangUtils.getEntityKey(dt, value);
        if (CommonUtils.mapIsEmpty(field)) {
            return;
        }
        // Only the first value of the map becomes the label, and the empty-map check above ensures
        // next() is never called on an empty iterator.
        String transLang = field.values().iterator().next();
        getModel().setValue(transKeyFieldName, transLang);
    }


    @Override
    public void afterLoadData(EventObject e) {
        super.afterLoadData(e);
        // Runs after both load and copy, so opened records and duplicated ones both get their
        // labels refilled.
        setFieldKeyContent();
    }

    @Override
    public void afterCopyData(EventObject e) {
        super.afterCopyData(e);
        setFieldKeyContent();
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // The grid is set up on bind because its control type must be switched to the bill's
        // entity before the saved filter text is applied.
        setFilterGridFromText();
        //若管理单元数据为预置，则界面不允许编辑
        presetdata("ispreset", "presetdatatipflex", "flexpanelap3", "bar_save");
    }

    private void setFilterGridFromText() {
        FilterGrid filterGrid = (FilterGrid) getView().getControl(FILTERGRIDAP);
        DynamicObject currentEntity = getModel().getDataEntity().getDynamicObject("bill");
        if (Objects.nonNull(currentEntity)) {
            String entityNumber = currentEntity.getString("number");
            //设置filter控制类型
            FilterGridUtils.setFilterControlType(filterGrid, entityNumber);
            // billfilterstr_tag holds the text that beforeSave wrote from the grid; when it is
            // blank, no saved value is applied.
            String billfilterstr = (String) getModel().getDataEntity().get("billfilterstr_tag");
            if (StringUtils.isNotBlank(billfilterstr)) {
                FilterGridUtils.setFilterControlValue(filterGrid, billfilterstr);
            }
            // The grid and the three picker fields depend on the bill's entity, so they are
            // enabled only while a bill is set.
            getView().setEnable(Boolean.TRUE, new String[]{FILTERGRIDAP, "balanceorgname", "ownerorgname", "settlerelationname"});
        } else {
            // With no bill, the grid value is cleared and the grid and picker fields are disabled.
            FilterGridUtils.setFilterControlValue(filterGrid, null);
            getView().setEnable(Boolean.FALSE, new String[]{FILTERGRIDAP, "balanceorgname", "ownerorgname", "settlerelationname"});
        }
        // The grid is refreshed so that the changed type, value and enabled state reach the
        // client.
        getView().updateView(FILTERGRIDAP);
    }


    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String key = e.getProperty().getName();
        // A bill change resets everything that depends on it, while a name-field change may clear
        // its paired key.
        switch (key) {
            case "bill":
                changeBill(e);
                break;
            case "balanceorgname":
                clearFieldByChange(e, "balanceorg");
                break;
            case "ownerorgname":
                clearFieldByChange(e, "ownerorg");
                break;
            case "settlerelationname":
                clearFieldByChange(e, "settlerelation");
                break;
            default:
                break;
        }

    }

    /**
     * 文本框改变之后 处理清除字段
     */
    private void clearFieldByChange(PropertyChangedArgs e, String fieldkey) {
        // Whenever a name field is emptied its hidden key is cleared too, so a key is never kept
        // without a label; a non-empty edit leaves the key alone.
        ChangeData[] datas = e.getChangeSet();
        for (ChangeData changeData : datas) {
            String newValue = (String) changeData.getNewValue();
            if (StringUtils.isEmpty(newValue)) {
                getModel().setValue(fieldkey, null);
            }

        }
    }

    private void changeBill(PropertyChangedArgs e) {
        // Field keys taken from the old bill do not apply to a new one, so all three key and name
        // pairs are cleared.
        getModel().setValue("balanceorgname", null);
        getModel().setValue("balanceorg", null);
        getModel().setValue("ownerorg", null);
        getModel().setValue("ownerorgname", null);
        getModel().setValue("settlerelation", null);
        getModel().setValue("settlerelationname", null);

        DynamicObject bill = (DynamicObject) getModel().getValue("bill");
        FilterGrid filterGrid = (FilterGrid) getView().getControl(FILTERGRIDAP);
        // The grid gets a fresh empty condition before its control type is switched to the new
        // bill's entity, so no clause built for the old entity carries over.
        filterGrid.SetValue(new FilterCondition());
        if (Objects.nonNull(bill)) {
            String entityNumber = bill.getString("number");
            FilterGridUtils.setFilterControlType(filterGrid, entityNumber);
            getView().setEnable(Boolean.TRUE, new String[]{FILTERGRIDAP, "balanceorgname", "ownerorgname", "settlerelationname"});
        } else {
            getView().setEnable(Boolean.FALSE, new String[]{FILTERGRIDAP, "balanceorgname", "ownerorgname", "settlerelationname"});
        }
        getView().updateView(FILTERGRIDAP);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs e) {
        // Only the save operation is intercepted, because the grid's condition is held only by the
        // control until beforeSave copies it into the model.
        AbstractOperate formOperate = (AbstractOperate) e.getSource();
        String key = formOperate.getOperateKey();
        if ("save".equals(key)) {
            beforeSave();
        }
    }

    /**
     * 保存前将过滤条件转化为字符串写回界面
     */
    private void beforeSave() {
        FilterGrid filterGrid = (FilterGrid) getView().getControl(FILTERGRIDAP);
        // The grid's condition is turned into text and stored in billfilterstr_tag, which
        // setFilterGridFromText reads back on the next bind.
        String filterString = FilterGridUtils.getFilterTextByControl(filterGrid);
        getModel().setValue("billfilterstr_tag", filterString);
    }


}
