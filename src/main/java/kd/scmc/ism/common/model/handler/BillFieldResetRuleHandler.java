/*
 * Applies a field reset rule to a settlement bill by writing each rule line's constant string,
 * converted to the target property's type, onto the bill. build parses the rule once into an
 * InfoTreeNode tree. The root, keyed by the target bill number, holds header field to value pairs,
 * and one sub node per entry collection holds that collection's pairs. resetBillField walks the
 * tree, setting header fields on the bill and entry fields on every row of each named collection.
 */
package kd.scmc.ism.common.model.handler;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.scmc.ism.common.model.tree.InfoTreeNode;
import kd.scmc.ism.common.utils.DynamicObjectUtil;

/**
 * @Description 结算单字段重设规则处理类
 */
public class BillFieldResetRuleHandler {
    /**
     * Rule record; init reads its targetbill reference and entryentity lines.
     */
    private DynamicObject obj;
    private InfoTreeNode<Map<String, String>> billMapInfo = null;

    /**
     * 
     * 构造处理类
     * 
     * @param obj 字段重设规则对象
     */
    public static BillFieldResetRuleHandler build(DynamicObject obj) {
        BillFieldResetRuleHandler handler = new BillFieldResetRuleHandler(obj);
        // init must run before resetBillField, and the private constructor makes build the only
        // way to get an instance.
        handler.init();
        return handler;
    }

    private BillFieldResetRuleHandler(DynamicObject obj) {
        this.obj = obj;
    }

    private void init() {

        String entityName = obj.getDynamicObject("targetbill").getString("number");

        DynamicObjectCollection resetRules = obj.getDynamicObjectCollection("entryentity");

        billMapInfo = new InfoTreeNode<>(entityName, new HashMap<>(resetRules.size()));

        for (DynamicObject resetRule : resetRules) {
            String targetFieldKey = resetRule.getString("targetfiledkey");
            String value = resetRule.getString("constants");

            // "qty" sets a header field, and "billentry.qty" sets qty on every row of billentry;
            // keys with three or more segments are ignored, and a repeated key keeps the later
            // line's value.
            String[] fields = targetFieldKey.split("\\.");
            int length = fields.length;

            if (1 == length) {
                // single
                billMapInfo.getValue().put(fields[0], value);
            } else if (2 == length) {
                // entryentity
                String entryInfo = fields[0];
                String fieldName = fields[1];

                InfoTreeNode<Map<String, String>> subNode = billMapInfo.getSubNode(entryInfo);

                if (subNode == null) {
                    // One sub node per entry collection, created on first use so later lines for
                    // the same collection share it.
                    subNode = new InfoTreeNode<>(entryInfo, new HashMap<>(resetRules.size()));
                    billMapInfo.addSubNode(subNode);
                }

                subNode.getValue().put(fieldName, value);
            }
        }
    }

    public DynamicObject resetBillField(DynamicObject bill) {
        if (billMapInfo == null) {
            return bill;
        }

        Map<String, String> headMapInfo = billMapInfo.getValue();
        resetValue(bill, headMapInfo);

        Collection<InfoTreeNode<Map<String, String>>> allSubNodes = billMapInfo.getAllSubNodes();
        for (InfoTreeNode<Map<String, String>> infoTreeNode : allSubNodes) {
            Map<String, String> entryMapInfo = infoTreeNode.getValue();

            String key = infoTreeNode.getKey();

            // The sub node key is used directly as the bill's entry collection property name.
            DynamicObjectCollection collection = bill.getDynamicObjectCollection(key);

            for (DynamicObject entry : collection) {
                resetValue(entry, entryMapInfo);
            }
        }

        return bill;
    }

    private void resetValue(DynamicObject bill, Map<String, String> headMapInfo) {
        EntityType type = (EntityType)bill.getDataEntityType();

        for (Map.Entry<String, String> headMapentry : headMapInfo.entrySet()) {
            String key = headMapentry.getKey();
            String value = headMapentry.getValue();

            Object valueObj = null;
            // The conversion is chosen by property class: base data expects a numeric id such as
            // "1001" and builds a reference object, decimals parse to BigDecimal, dates read the
            // text as epoch milliseconds, and booleans give true only for "true" in any case.
            IDataEntityProperty property = type.findProperty(key);
            if (property instanceof BasedataProp) {
                BasedataProp baseprop = (BasedataProp)property;
                valueObj = DynamicObjectUtil.buildObject(baseprop.getBaseEntityId(), Long.valueOf(value));
            } else if (property instanceof DecimalProp) {
                valueObj = new BigDecimal(value);
            } else if (property instanceof DateTimeProp) {
                valueObj = new Date(Long.parseLong(value));
            } else if (property instanceof BooleanProp) {
                valueObj = Boolean.valueOf(value);
            } else {
                // Any other property type receives the constant as the raw string; non-numeric
                // text for base data, decimal or date throws NumberFormatException.
                valueObj = value;
            }

            property.setValueFast(bill, valueObj);
        }
    }
}
