/*
 * Edits two condition entries, "matchconditions" and the grouped "gmatchconditions". Clicking a
 * dimension cell opens a column picker on "ism_billmapcfg", and clicking a value cell opens a
 * multi-value input for the chosen dimension. closedCallBack writes the pick back into the current
 * row of the matching entry. propertyChanged resets the dependent fields when a dimension, value
 * or comparison changes. A dimension must be chosen before its value: both value clicks stop with
 * a tip while the row's dimension key is empty.
 */
package kd.scmc.ism.formplugin.template;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.ism.business.helper.InputConstsHelper;
import kd.scmc.ism.business.helper.PageShowHelper;
import kd.scmc.ism.business.helper.filter.CommonFilterHelper;
import kd.scmc.ism.common.model.args.InputConstsResult;
import kd.scmc.ism.common.selectstrategy.BaseDataTypeStrategy;
import kd.scmc.ism.common.selectstrategy.ExcludeBaseDataStrategy;
import kd.scmc.ism.lang.ModelLang;

import org.apache.commons.lang.StringUtils;

// 匹配条件编辑(匹配条件分录/分组匹配条件分录)
public class BaseMatchConditonEdit extends AbstractISMBaseFormPlugin {
    // 匹配条件编辑分录维度选择
    private static final String MATCH_CONDTION_DIM_CB = "matchConditionDimCB";
    /**
     * Action id used to route the grouped-dimension picker result back into closedCallBack.
     */
    private static final String G_MATCH_CONDTION_DIM_CB = "gmatchConditionDimCB";
    /**
     * Callback id given to the grouped-value input. selectF7CloseCallBack uses it to tell grouped
     * results from ungrouped ones.
     */
    private static final String G_MATCH_CONDTION_VALUE_CB = "gmatchConditionValueCB";

    /**
     * The four dimension and value cells are clickable, so click opens pickers for them rather
     * than letting users type.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners("conditondimtext", "conditionvalue",
                "gconditondimtext", "gconditionvalue");
    }

    /**
     * Each handled field name resets the fields that depend on it; other properties are ignored.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String name = e.getProperty().getName();

        switch (name) {
            case "conditondimtext":
                this.dimChange(e);
                break;
            case "conditionvalue":
                this.valueChange(e);
                break;
            case "gconditondimtext":
                this.groupDimChange(e);
                break;
            case "gconditionvalue":
                this.groupValueChange(e);
                break;
            case "comparison":
                this.comparisonChange(e);
                break;
            default:
                break;
        }
    }


    /**
     * Only the first change is handled. A null-type comparison fills the value with "-" and locks
     * it, because such a test needs no operand. Any other comparison clears the value and unlocks
     * it for input.
     */
    private void comparisonChange(PropertyChangedArgs e) {
        ChangeData cdata = e.getChangeSet()[0];

        String comparison = (String)cdata.getNewValue();

        boolean isNullComparision = this.isNullComparision(comparison);


        if(isNullComparision) {
            this.getModel().setValue("conditionvalue", "-", cdata.getRowIndex());
        }else {
            this.getModel().setValue("conditionvalue", "", cdata.getRowIndex());
        }
        this.getView().setEnable(!isNullComparision, cdata.getRowIndex(), new String[] {"conditionvalue",
                "conditionvaluestr_tag"});


    }


    /**
     * The three comparison codes that take no operand.
     */
    private boolean isNullComparision(String comparison) {
        return "is null".equals(comparison) || "is not null".equals(comparison) || "not null".equals(comparison);
    }

    /**
     * Each changed row loses its dimension key, because a new dimension text invalidates the
     * earlier pick. Its value is then set to "-" and locked, or cleared and unlocked, by the same
     * rule as comparisonChange.
     */
    private void dimChange(PropertyChangedArgs e) {
        IDataModel model = this.getModel();
        for(ChangeData cdata:e.getChangeSet()) {
            if(this.isNullComparision((String)model.getValue("comparison")) ) {
                model.setValue("conditiondimkey", "", cdata.getRowIndex());
                model.setValue("conditionvalue", "-", cdata.getRowIndex());
                this.getView().setEnable(false, cdata.getRowIndex(), new String[] {"conditionvalue",
                        "conditionvaluestr_tag"});
                continue;
            }

            model.setValue("conditiondimkey", "", cdata.getRowIndex());
            model.setValue("conditionvalue", "", cdata.getRowIndex());
            this.getView().setEnable(true, cdata.getRowIndex(), new String[] {"conditionvalue",
                    "conditionvaluestr_tag"});

        }
    }

    /**
     * Clears the stored value string and tag so they cannot disagree with the newly typed value
     * text.
     */
    private void valueChange(PropertyChangedArgs e) {
        for(ChangeData cdata:e.getChangeSet()) {
            this.getModel().setValue("conditionvaluestr", "",cdata.getRowIndex());
            this.getModel().setValue("conditionvaluestr_tag", "",cdata.getRowIndex());
        }
    }

    /**
     * Changing a group dimension also drops the group relation, since that relation was looked up
     * from the old dimension.
     */
    private void groupDimChange(PropertyChangedArgs e) {
        for(ChangeData cdata:e.getChangeSet()) {
            this.getModel().setValue("gconditiondimkey", "", cdata.getRowIndex());
            this.getModel().setValue("gconditionvalue", "", cdata.getRowIndex());
            this.getModel().setValue("grouprelation", null, cdata.getRowIndex());
        }
    }

    private void groupValueChange(PropertyChangedArgs e) {
        for(ChangeData cdata:e.getChangeSet()) {
            this.getModel().setValue("gconditionvaluestr", "", cdata.getRowIndex());
            this.getModel().setValue("gconditionvaluestr_tag", "", cdata.getRowIndex());
        }
    }

    /**
     * Control keys match the four cells registered in registerListener; any other key is ignored.
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key = ((Control)evt.getSource()).getKey();
        switch (key) {
            case "conditondimtext":
                this.clickConditionDimText();
                break;
            case "conditionvalue":
                this.clickConditionValue();
                break;
            case "gconditondimtext":
                this.clickGroupConditionDimText();
                break;
            case "gconditionvalue":
                this.clickGroupConditionValue();
                break;
        }
    }



    /**
     * The exclusion strategy is built from an empty name list. The picked column comes back
     * through MATCH_CONDTION_DIM_CB into matchCondtionDimCloseCallBack.
     */
    private void clickConditionDimText() {
        String pagename= ModelLang.plsSelectConditionDim();
        List<String> names = new ArrayList<>(0);
        PageShowHelper.showSelectColsPage(this.getView(), "ism_billmapcfg", ExcludeBaseDataStrategy.build(names),
                pagename, new CloseCallBack(this, MATCH_CONDTION_DIM_CB));
    }


    /**
     * The row's dimension key names a property of "ism_billmapcfg", and that property drives the
     * input page. The callback id is left empty rather than G_MATCH_CONDTION_VALUE_CB, so
     * selectF7CloseCallBack writes the result through its ungrouped branch.
     */
    private void clickConditionValue() {
        IDataModel model = this.getModel();
        int index = model.getEntryCurrentRowIndex("matchconditions");
        String dimKey = (String) model.getValue("conditiondimkey", index);
        if(StringUtils.isEmpty(dimKey)) {
            String message= ModelLang.conditonDimIsEmpty();
            this.getView().showTipNotification(message);
            return;
        }

        MainEntityType entityType = EntityMetadataCache.getDataEntityType("ism_billmapcfg");
        IDataEntityProperty prop = entityType.findProperty(dimKey);
        // 带出已选择
        String srcValue = (String) model.getValue("conditionvaluestr_tag", index);
        InputConstsHelper.showInputMultiConsts(this, this.getView(), prop, "", srcValue);
    }


    /**
     * Every cached "msmod_datagrouprelation" record adds its data object's number to a set, which
     * drops duplicates. The picker then offers only columns whose base data type is in that set.
     */
    private void clickGroupConditionDimText() {
        String pagename= ModelLang.plsSelectConditionDim();

        Map<Object, DynamicObject> objs = BusinessDataServiceHelper.loadFromCache("msmod_datagrouprelation", "dataobj",
                CommonFilterHelper.getAllFilters());

        Set<String> dataEntities = new HashSet<>(objs.size());
        for(DynamicObject obj: objs.values()) {
            DynamicObject dataObj = obj.getDynamicObject("dataobj");
            dataEntities.add(dataObj.getString("number"));
        }
        PageShowHelper.showSelectColsPage(this.getView(), "ism_billmapcfg", new BaseDataTypeStrategy(dataEntities),
                pagename, new CloseCallBack(this, G_MATCH_CONDTION_DIM_CB));
    }

    /**
     * Unlike the ungrouped case, this row must also hold a group relation; the inherited getValue
     * throws if it is empty. A temporary BasedataProp pointed at the relation's group object makes
     * the input list that group object's data.
     */
    private void clickGroupConditionValue() {
        IDataModel model = this.getModel();
        int index = model.getEntryCurrentRowIndex("gmatchconditions");
        String dimKey = (String) model.getValue("gconditiondimkey", index);
        if(StringUtils.isEmpty(dimKey)) {
            String message= ModelLang.conditonDimIsEmpty();
            this.getView().showTipNotification(message);
            return;
        }
        DynamicObject groupRelation = (DynamicObject) this.getValue("grouprelation", index);
        BasedataProp prop = new BasedataProp();

        prop.setBaseEntityId(groupRelation.getDynamicObject("groupobj").getString("number"));
        // 带出已选择
        String srcValue = (String) model.getValue("gconditionvaluestr_tag", index);
        InputConstsHelper.showInputMultiConsts(this, this.getView(), prop,
                G_MATCH_CONDTION_VALUE_CB, srcValue);

    }


    /**
     * The model writes happen between beginInit and endInit so they do not fire propertyChanged.
     * Without that, setting the dimension text here would run dimChange and wipe the key just
     * written. Both entries are redrawn afterwards. A multi-value input result is checked before
     * the action ids, so a value input never reaches the dimension branches.
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        super.closedCallBack(e);

        this.getModel().beginInit();

        InputConstsResult result = InputConstsHelper.getInputConstsResult(e);
        if(result != null) {
            this.selectF7CloseCallBack(result);
        }else if(e.getActionId().equals(MATCH_CONDTION_DIM_CB)) {
            this.matchCondtionDimCloseCallBack((String)e.getReturnData());
        }else if(e.getActionId().equals(G_MATCH_CONDTION_DIM_CB)) {
            this.matchGroupCondtionDimCloseCallBack((String)e.getReturnData());
        }
        this.getModel().endInit();
        this.getView().updateView("matchconditions");
        this.getView().updateView("gmatchconditions");
    }

    /**
     * 匹配条件维度CB
     * @param selectField
     */
    private void matchCondtionDimCloseCallBack(String selectField) {
        IDataModel model = this.getModel();
        if (StringUtils.isNotEmpty(selectField)) {
            JSONArray array = JSON.parseArray(selectField);
            if(array.isEmpty())
                return;
            // Only the first selected column is used. Its id becomes the dimension key and its
            // text becomes the display.
            JSONObject jsonObject = array.getJSONObject(0);
            int index = model.getEntryCurrentRowIndex("matchconditions");
            model.setValue("conditiondimkey", jsonObject.getString("id"), index);
            model.setValue("conditondimtext", jsonObject.getString("text"), index);
            // Same null-comparison rule as dimChange, so a row with a null-type comparison stays
            // locked at "-".
            if(this.isNullComparision((String)model.getValue("comparison"))) {
                model.setValue("conditionvalue", "-", index);
                this.getView().setEnable(false, index, new String[] {"conditionvalue",
                        "conditionvaluestr_tag"});
            }else {
                model.setValue("conditionvalue", null, index);
                this.getView().setEnable(true, index, new String[] {"conditionvalue",
                        "conditionvaluestr_tag"});
            }
            // The old tag belonged to the previous dimension, so it is cleared.
            model.setValue("conditionvaluestr_tag", null, index);
        }
    }



    private void matchGroupCondtionDimCloseCallBack(String selectField) {
        IDataModel model = this.getModel();
        if (StringUtils.isNotEmpty(selectField)) {
            JSONArray array = JSON.parseArray(selectField);
            if(array.isEmpty())
                return;
            JSONObject jsonObject = array.getJSONObject(0);
            int index = model.getEntryCurrentRowIndex("gmatchconditions");
            model.setValue("gconditiondimkey", jsonObject.getString("id"), index);
            model.setValue("gconditondimtext", jsonObject.getString("text"), index);

            // The picked id is a base-data property of "ism_billmapcfg". Its base entity id
            // selects the group relation whose data object matches, and that relation is stored on
            // the row for clickGroupConditionValue.
            MainEntityType entityType = EntityMetadataCache.getDataEntityType("ism_billmapcfg");
            BasedataProp prop = (BasedataProp) entityType.findProperty(jsonObject.getString("id"));
            DynamicObject groupRelation = BusinessDataServiceHelper.loadSingleFromCache("msmod_datagrouprelation",
                    new QFilter("dataobj", "=", prop.getBaseEntityId()).toArray());

            model.setValue("grouprelation", groupRelation, index);
            // Values chosen under the previous dimension no longer apply, so they are cleared.
            model.setValue("gconditionvalue", null, index);
            model.setValue("gconditionvaluestr_tag", null, index);
        }

    }

    /**
     * The description goes into the visible value field and the raw constants go into the tag,
     * which is what the value clicks later pass back in as the preselection.
     */
    private void selectF7CloseCallBack(InputConstsResult result) {
        IDataModel model = this.getModel();
        if(G_MATCH_CONDTION_VALUE_CB.equals(result.getCloseCallBackId())) {
            int index = model.getEntryCurrentRowIndex("gmatchconditions");
            model.setValue("gconditionvalue", result.getConstsDes(), index);
            model.setValue("gconditionvaluestr_tag", result.getConsts(), index);
        }else {
            int index = model.getEntryCurrentRowIndex("matchconditions");
            model.setValue("conditionvalue", result.getConstsDes(), index);
            model.setValue("conditionvaluestr_tag", result.getConsts(), index);
        }
    }

}
