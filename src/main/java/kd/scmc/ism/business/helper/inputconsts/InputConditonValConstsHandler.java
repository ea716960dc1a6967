/*
 * Opens the ism_valbycondition form for editing a value chosen by conditions, then turns its JSON
 * result back into a description and the JSON itself. The current value is first checked by
 * parsing it as CRValByConditions. When it is blank or unparseable it is replaced with an empty
 * one, so the form always receives parseable JSON. The form also gets the entity number
 * ism_billmapcfg, the property's base data entity or option list, and an XML list of the functions
 * it may offer.
 */
package kd.scmc.ism.business.helper.inputconsts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.botp.CRValByConditions;
import kd.bos.entity.botp.runtime.ConvertFuncLoader;
import kd.bos.entity.function.FunctionGroup;
import kd.bos.entity.function.FunctionType;
import kd.bos.entity.function.FunctionTypes;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.ExceptionUtils;
import kd.scmc.ism.common.model.args.InputConstsResult;

/**
 * 条件取值输入处理器
 * 
 */
public class InputConditonValConstsHandler extends AbstractInputConstsHandler<IDataEntityProperty> {
    
    public static final Log log = LogFactory.getLog(InputConditonValConstsHandler.class);

    public static final String CALL_BACK_PREFIX = "conditionValCB";

    @Override
    public String getPrefixKey() {

        return CALL_BACK_PREFIX;
    }

    @Override
    protected FormShowParameter buildFormShowParam(IDataEntityProperty prop, String srcValue) {

        // Blank text starts from the JSON of a new, empty CRValByConditions.
        if (StringUtils.isBlank(srcValue)) {
            srcValue = SerializationUtils.toJsonString(new CRValByConditions());
        }else {
            try {
                // Parsed only as a test; the parsed object is discarded and the original text is
                // passed on.
                SerializationUtils.fromJsonString(srcValue, CRValByConditions.class);
            }catch (Exception e) {
                log.info("转换错误："+ srcValue);
                log.info("错误信息："+ ExceptionUtils.getExceptionStackTraceMessage(e));
                // On a parse error the text and stack trace are logged and the old value is
                // dropped.
                srcValue = SerializationUtils.toJsonString(new CRValByConditions());
            }
        }

        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("ism_valbycondition");
        showParameter.getCustomParams().put("crvalbyconditions", srcValue);
        showParameter.getCustomParams().put("entitynumber", "ism_billmapcfg");
        // Base data fields pass their entity id and option fields pass their options as ImageKey,
        // Name and Value maps. Other property types pass neither.
        if (prop instanceof BasedataProp) {
            showParameter.getCustomParams().put("baseentityid", ((BasedataProp)prop).getBaseEntityId());
        } else if (prop instanceof ComboProp) {
            List<ValueMapItem> comboItems = ((ComboProp)prop).getComboItems();
            List<Map<String, Object>> combitems = new ArrayList<Map<String, Object>>(comboItems.size());
            for (ValueMapItem item : comboItems) {
                Map<String, Object> values = new HashMap<String, Object>(3);
                values.put("ImageKey", item.getImageKey());
                values.put("Name", item.getName().getLocaleValue());
                values.put("Value", item.getValue());
                combitems.add(values);
            }
            showParameter.getCustomParams().put("comboProp", combitems);
        }
        
        showParameter.getCustomParams().put("functiontypes", getSupportFuncitonXmlStr());
        showParameter.setAppId("057C+RJ/1S7U");
        return showParameter;
    }
    
    /**
     * 取得支持的函数种类
     */
    @SuppressWarnings("unchecked")
    private static String getSupportFuncitonXmlStr() {
        // Starts from an empty set and copies in only what the form should show.
        FunctionTypes newFunctions = new FunctionTypes();
        FunctionTypes funcTypes = ConvertFuncLoader.loadBizCloudFuncTypes();
        List<FunctionGroup> functionGroups = funcTypes.getFunctionGroups();

        for (FunctionGroup functionGroup : functionGroups) {
            // Of all loaded function groups, only the one with id BOTP is kept.
            if ("BOTP".equals(functionGroup.getId())) {
                newFunctions.getFunctionGroups().add(functionGroup);
            }
        }
        List<FunctionType> functionTypes = funcTypes.getFunctionTypes();

        for (FunctionType functionType : functionTypes) {
            // Of all function types, only GetSrcEntityNumber is kept, so the form offers just that
            // function.
            if ("GetSrcEntityNumber".equals(functionType.getId())) {
                newFunctions.getFunctionTypes().add(functionType);
            }
        }

        return FunctionTypes.serializeToXML(newFunctions);
    }

    @Override
    protected InputConstsResult buildResultInfo(ClosedCallBackEvent e) {

        String returnData = (String)e.getReturnData();
        // Only null is checked here; empty text goes on to parsing.
        if (returnData == null) {
            return null;
        }
        CRValByConditions valByConditions =
            SerializationUtils.fromJsonString(returnData, CRValByConditions.class);
        // The description is the display text, and the raw JSON is stored unchanged as the value.
        return new InputConstsResult(valByConditions.getDescription(), returnData);
    }
}
