/*
 * Builds and opens platform form show parameters for the ism module: column-tree and base-data
 * pickers, combo and constant input dialogs, bill and base-data viewers, the link-down tracker,
 * and settlement result and virtual bill dialogs. Each show method fills a new parameter object
 * with a form id, custom parameters, an open style and an optional close callback, and then passes
 * it to the given view's showForm. The get methods return the parameter without opening it, so the
 * caller can adjust it before showing it. No state is shared between calls. The constants below
 * hold the tracker form id and the custom parameter keys used only by showLookDownPage.
 */
package kd.scmc.ism.business.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.botp.runtime.BFRowLinkDownNode;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.TextProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.scmc.ism.business.utils.MetaHelper;
import kd.scmc.ism.business.utils.SelectParams;
import kd.scmc.ism.common.selectstrategy.IColsSelectStrategy;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.formplugin.ext.ConditionHiddenPlugin;
import kd.scmc.ism.lang.FormLang;

public class PageShowHelper {

    /**
     * Form id, custom parameter keys and lookup type value used only by showLookDownPage.
     */
    private static final String EntityNumber_LookUpTracker = "botp_lookuptracker";
    private static final String CustParamKey_LookUpType = "lookuptype";
    private static final String CustParamKey_LinkNodes = "linknodes";
    private static final String LookUpType_Down = "lookdown";

    /**
     * Private constructor: the class only offers static helpers and is not instantiated in this
     * code.
     */
    private PageShowHelper() {

    }

    /**
     * 显示字段选择页面
     *
     * @param view
     * @param entityName 改页面用于选择字段实体
     * @param strategy   生成字段树策略
     * @param pagename   页面标题
     * @param callBack   回调
     */
    public static void showSelectColsPage(IFormView view, String entityName, IColsSelectStrategy strategy,
                                             String pagename, CloseCallBack callBack) {

        // Entity metadata comes from the cache. MetaHelper combines it with the strategy to build
        // the field tree as one JSON string, which reaches the picker through SelectParams.
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entityName);
        MetaHelper metaHelper = new MetaHelper(strategy, mainEntityType);
        String colsJosnTree = metaHelper.buildTree2JSON();

        SelectParams params = new SelectParams();
        params.setJsonTree(colsJosnTree);

        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("mscommon_colstree_select");
        // Only null falls back to the localized default caption. An empty string is set as the
        // caption as given.
        if(pagename!=null){
            showParameter.setCaption(pagename);
        }else {
            showParameter.setCaption(FormLang.plsSelectField());
        }

        // putAll copies every SelectParams entry into the custom params. The close callback
        // receives the picker's result when it closes.
        showParameter.getCustomParams().putAll(params.toMap());
        showParameter.setCloseCallBack(callBack);
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        view.showForm(showParameter);
    }

    /**
     * 显示枚举选择页面
     *
     * @param view
     * @param comboProp     枚举
     * @param closeCallBack 选择完成回调
     */
    @Deprecated
    public static void showCombSelectPage(IFormView view, ComboProp comboProp, CloseCallBack closeCallBack) {
        // Each combo item becomes a three-key map holding ImageKey, Name in the current locale,
        // and Value, so the selector form gets plain values instead of ValueMapItem objects.
        List<ValueMapItem> comboItems = comboProp.getComboItems();
        List<Map<String, Object>> combitems = new ArrayList<>(comboItems.size());
        for (ValueMapItem item : comboItems) {
            // Capacity 3 matches the three keys put below.
            Map<String, Object> values = new HashMap<>(3);
            values.put("ImageKey", item.getImageKey());
            values.put("Name", item.getName().getLocaleValue());
            values.put("Value", item.getValue());
            combitems.add(values);
        }
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("ide_comboitemsselect");
        showParameter.getCustomParams().put("comboProp", combitems);
        showParameter.setCloseCallBack(closeCallBack);
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        view.showForm(showParameter);
    }

    public static void showF7ValueSelectPage(IFormView view, BasedataProp basedataProp, CloseCallBack closeCallBack) {
        // Single-select list of the property's base entity. The open style is whatever
        // createShowListForm sets, unlike most methods here, which set Modal or MainNewTabPage
        // explicitly.
        ListShowParameter basedataF7Param = ShowFormHelper.createShowListForm(basedataProp.getBaseEntityId(), false);
        basedataF7Param.setCloseCallBack(closeCallBack);
        view.showForm(basedataF7Param);
    }

    public static void showF7ValueMulSelectPage(IFormView view, BasedataProp basedataProp, Object[] selectRowIds, CloseCallBack closeCallBack) {
        ListShowParameter basedataF7Param = ShowFormHelper.createShowListForm(basedataProp.getBaseEntityId(), false);
        basedataF7Param.setCloseCallBack(closeCallBack);
        basedataF7Param.setMultiSelect(true);
        // Null means no rows start selected. Otherwise the rows with these ids start selected in
        // the multi-select list.
        if (selectRowIds != null) {
            basedataF7Param.setSelectedRows(selectRowIds);
        }
        view.showForm(basedataF7Param);
    }

    /**
     * 显示输入常量页面
     *
     * @param view
     * @param prop
     * @param closeCallBack
     */
    @Deprecated
    public static void showCommonConstsInputPage(IFormView view, IDataEntityProperty prop, CloseCallBack closeCallBack) {
        FormShowParameter showParameter = new FormShowParameter();
        // The property type decides both the input type passed to ism_inputconsts and the caption.
        // The first matching instanceof branch wins.
        String constsType = null;
        String caption = ResManager.loadKDString("请输入内容", "PlsInputContent", "scmc-ism-form");
        if (prop instanceof DateProp) {
            constsType = "date";
            caption = ResManager.loadKDString("请选择日期", "PlsInputDate", "scmc-ism-form");
        } else if (prop instanceof DateTimeProp) {
            constsType = "datetime";
            caption = ResManager.loadKDString("请选择日期", "PlsInputDate", "scmc-ism-form");
        } else if (prop instanceof DecimalProp) {
            constsType = "decimal";
            caption = ResManager.loadKDString("请输入数字", "PlsInputNumber", "scmc-ism-form");
        } else if (prop instanceof BooleanProp) {
            constsType = "checkbox";
            caption = ResManager.loadKDString("请勾选内容", "PlsSelectContent", "scmc-ism-form");
        } else if (prop instanceof TextProp) {
            constsType = "text";
            caption = ResManager.loadKDString("请输入文本", "PlsInputText", "scmc-ism-form");
        } else {
            // Any other property type opens nothing and returns silently, with no callback fired.
            return;
        }
        showParameter.setFormId("ism_inputconsts");
        showParameter.setCloseCallBack(closeCallBack);
        showParameter.getCustomParams().put("type", constsType);
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCaption(caption);
        view.showForm(showParameter);
    }

    public static void showNewBillFieldPage(IFormView view, String targetBillType, CloseCallBack closeCallBack) {
        // Modal with a fixed 960x680 inline size. The target bill type is passed as the billtype
        // custom parameter.
        BaseShowParameter baseShowParameter = new BaseShowParameter();
        baseShowParameter.setFormId("ism_billfieldresetrule");
        StyleCss css = new StyleCss();
        css.setWidth("960px");
        css.setHeight("680px");
        baseShowParameter.getOpenStyle().setInlineStyleCss(css);
        baseShowParameter.setCustomParam("billtype", targetBillType);
        baseShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        baseShowParameter.setCloseCallBack(closeCallBack);
        view.showForm(baseShowParameter);
    }

    /**
     * 显示单据状态页面
     *
     * @param view
     * @param obj
     */
    public static void showBillEdit(IFormView view, DynamicObject obj) {
        // Uses the object's entity type name as the form id and its primary key, with no null or
        // zero check before opening.
        showBillEdit(view, obj.getDataEntityType().getName(), obj.getPkValue());
    }

    /**
     * 显示单据状态页面
     *
     * @param view
     * @param billObj
     * @param pkValue
     */
    public static void showBillEdit(IFormView view, DynamicObject billObj, Object pkValue) {
        // A null key or a Long zero means there is no saved record, so nothing opens. A zero of
        // another type, such as Integer 0, is not equal to 0L and still opens.
        if (pkValue == null || pkValue.equals(0L))
            return;
        // The form id passed on is the value of billObj's number field, not its entity type name.
        showBillEdit(view, billObj.getString("number"), pkValue);
    }

    /**
     * 显示单据状态页面
     *
     * @param view
     * @param entityName
     * @param pkValue
     */
    public static void showBillEdit(IFormView view, String entityName, Object pkValue) {
        // Opens the record read-only in a new main tab, loaded by pkValue.
        BillShowParameter showParameter = new BillShowParameter();
        showParameter.setFormId(entityName);
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.setPkId(pkValue);
        showParameter.setStatus(OperationStatus.VIEW);
        view.showForm(showParameter);
    }

    /**
     * 显示单据状态页面
     *
     * @param view
     * @param entityName
     * @param logId
     */
    public static void showBaseEdit(IFormView view, String entityName, Object logId) {
        // Same as showBillEdit, but uses BaseShowParameter and sets no status, so the form's
        // default status applies.
        BaseShowParameter showParameter = new BaseShowParameter();
        showParameter.setFormId(entityName);
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.setPkId(logId);
        view.showForm(showParameter);
    }

    /**
     * 打开下查页面
     *
     * @param view
     * @param caption
     * @param loadLinkDownNodes
     */
    public static void showLookDownPage(IFormView view, String caption, List<BFRowLinkDownNode> loadLinkDownNodes) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(EntityNumber_LookUpTracker);

        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        // The link node list is serialized to a Base64 string so it fits in a string custom
        // parameter.
        String nodesJson = SerializationUtils.serializeToBase64(loadLinkDownNodes);
        showParameter.getCustomParams().put(CustParamKey_LinkNodes, nodesJson);
        showParameter.getCustomParams().put(CustParamKey_LookUpType, LookUpType_Down);

        // A null or empty caption leaves the tracker form's own caption.
        if (StringUtils.isNotEmpty(caption)) {
            showParameter.setCaption(caption);
        }
        view.showForm(showParameter);
    }

    public static void showOperResult(IFormView view,Map<String,Object> failInfo){
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("ism_settleinfo");
        // The map is sent as a JSON string under failInfo, so its values must be
        // JSON-serializable.
        showParameter.getCustomParams().put("failInfo", SerializationUtils.toJsonString(failInfo));
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        view.showForm(showParameter);
    }

    /**
     * Same as the overload above, plus a caption that is applied only when non-empty.
     */
    public static void showOperResult(IFormView view,Map<String,Object> failInfo, String caption){
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("ism_settleinfo");
        showParameter.getCustomParams().put("failInfo", SerializationUtils.toJsonString(failInfo));
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        if (StringUtils.isNotEmpty(caption)) {
            showParameter.setCaption(caption);
        }
        view.showForm(showParameter);
    }

    /**
     * 展示虚拟单据信息框
     *
     * @param view      视图
     * @param vbillinfo 虚拟单据信息
     */
    public static void showVBillInfo(IFormView view, List<Map<String, Object>> vbillinfo) {
        // Delegates with no extra custom parameters.
        showVBillInfo(view, vbillinfo, null);
    }

    /**
     * 展示虚拟单据信息框
     *
     * @param view      视图
     * @param vbillinfo 虚拟单据信息
     * @param custParam 自定义参数
     */
    public static void showVBillInfo(IFormView view, List<Map<String, Object>> vbillinfo, Map<String, String> custParam) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("ism_virtualbillinfo");
        // Extra parameters are added after vbillinfo. A custParam entry keyed vbillinfo would
        // therefore replace the JSON list.
        showParameter.getCustomParams().put("vbillinfo", SerializationUtils.toJsonString(vbillinfo));
        // A null or empty custParam map is skipped.
        if (CommonUtils.mapIsNotEmpty(custParam)) {
            showParameter.getCustomParams().putAll(custParam);
        }
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        view.showForm(showParameter);
    }

    /**
     * Returns, without opening, a parameter that shows bdEntity in the bos_list form in a new main
     * tab. A null filter adds no list filter parameter.
     */
    public static ListShowParameter getBaseDataListParam(String bdEntity, QFilter dataQFilter) {
        ListShowParameter params = new ListShowParameter();
        params.setBillFormId(bdEntity);
        if (dataQFilter != null) {
            ListFilterParameter filterParam = new ListFilterParameter();
            filterParam.setFilter(dataQFilter);
            params.setListFilterParameter(filterParam);
        }
        params.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        params.setFormId("bos_list");
        return params;
    }

    /**
     * 获得单据间转换规则
     *
     * @param sourceBill    Number of source bill type.
     * @param targetBill    Number of target bill type.
     * @param ruleId        Bill-to-bill rule main key.
     * @return {@link FormShowParameter}
     */
    public static FormShowParameter getBotpRuleParam(String sourceBill, String targetBill, Object ruleId) {
        // Returns a read-only view of the conversion rule in a new main tab. The page id joins the
        // arguments in order; for example, ruleId 100, im_purinbill and im_saloutbill give
        // 100_im_purinbill_im_saloutbill, so the same arguments always produce the same page id.
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("botp_convertrule");
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.setCustomParam("SourceBill", sourceBill);
        showParameter.setCustomParam("TargetBill", targetBill);
        showParameter.setCustomParam("ruleId", ruleId);
        // The permission check uses app bpm while the form's app id is ism. The lock-edit plugin
        // is attached by its class name string.
        showParameter.getCustomParams().put("checkRightAppId", "bpm");
        showParameter.setPageId(ruleId + "_" + sourceBill + "_" + targetBill);
        showParameter.setStatus(OperationStatus.VIEW);
        showParameter.setAppId("ism");
        showParameter.addCustPlugin("kd.scmc.ism.formplugin.ext.ConvertRuleLockEdit");
        return showParameter;
    }

    /**
     * 显示条件页面
     *
     * @param cb callback
     * @return
     */
    public static FormShowParameter getConditionParam(CloseCallBack cb) {
        // Returns a modal botp_condition parameter with ConditionHiddenPlugin attached by its
        // class name. The caller must open it.
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("botp_condition");
        showParameter.setCloseCallBack(cb);
        showParameter.addCustPlugin(ConditionHiddenPlugin.class.getName());
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        return showParameter;
    }

}
