// Part of the platform stand-in: the metadata that the platform keeps for a plug-in, read from
// the resources metadata/entities.json (entity types), metadata/operations.json (which operation
// plug-ins serve which operation of an entity) and metadata/forms.json (forms, their plug-ins
// and controls) on the class path, and declared by callers. The types read from entities.json
// are the plug-in's own: strict (no property they do not declare), with the standard fields of
// their kind (bill or basedata) beside their own.
package kd.bos.standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.LinkEntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.*;

public final class Registry {
    private static final String BILL_FIELDS = "{'id':'long','billno':'text','billstatus':'combo:A=Saved,B=Submitted,C=Audited',"
            + "'creator':'basedata:bos_user','modifier':'basedata:bos_user','auditor':'basedata:bos_user',"
            + "'createtime':'datetime','modifytime':'datetime','auditdate':'datetime'}";
    private static final String BASEDATA_FIELDS = "{'id':'long','number':'text','name':'text',"
            + "'status':'combo:A=Saved,B=Submitted,C=Audited','enable':'boolean','masterid':'long',"
            + "'creator':'basedata:bos_user','modifier':'basedata:bos_user','createtime':'datetime','modifytime':'datetime'}";
    private static JSONObject entities;
    private static final Set<String> shipped = new HashSet<>();
    private static JSONObject operations;
    private static JSONObject forms;

    private Registry() {
    }

    private static synchronized void load() {
        if (entities != null) {
            return;
        }
        entities = read("metadata/entities.json");
        shipped.clear();
        shipped.addAll(entities.keySet());
        // the platform's own table of asynchronous operation logs
        entities.put("bos_log_asyncop", JSON.parseObject("{'kind':'bill','alias':'t_log_asyncop'}"));
        operations = read("metadata/operations.json");
        forms = read("metadata/forms.json");
    }

    private static JSONObject read(String resource) {
        JSONObject all = new JSONObject();
        try {
            Enumeration<URL> urls = Registry.class.getClassLoader().getResources(resource);
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream()) {
                    all.putAll(JSON.parseObject(in, JSONObject.class));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return all;
    }

    /** Drops what callers declared: the next use reads the resources again. */
    public static synchronized void reset() {
        entities = null;
    }

    /**
     * Declares (or replaces) an entity: {"kind": "bill|basedata", "fields": {...}}; an entry is
     * {"alias": "its table", "dbIgnore": true for a page-only entry not stored, "fields": {...}}.
     */
    public static synchronized void declareEntity(String number, JSONObject spec) {
        load();
        entities.put(number, spec);
    }

    public static synchronized void declareForm(String number, JSONObject spec) {
        load();
        forms.put(number, spec);
    }

    public static JSONObject entity(String number) {
        load();
        return entities.getJSONObject(number);
    }

    public static JSONObject form(String number) {
        load();
        return forms.getJSONObject(number);
    }

    /** The plug-in classes that serve an operation of an entity, as declared. */
    public static List<String> operationPlugins(String entity, String operationKey) {
        load();
        List<String> plugins = new ArrayList<>();
        JSONObject ops = operations.getJSONObject(entity);
        JSONArray names = ops == null ? null : ops.getJSONArray(operationKey);
        if (names != null) {
            for (Object name : names) {
                plugins.add(name.toString());
            }
        }
        return plugins;
    }

    /** Builds the type of a main entity from its declaration; an undeclared one is an open bill type. */
    public static MainEntityType buildType(String number) {
        JSONObject spec = entity(number);
        if (spec == null) {
            return new BillEntityType(number);
        }
        boolean basedata = "basedata".equals(spec.getString("kind"));
        MainEntityType type = basedata ? new BasedataEntityType(number) : new BillEntityType(number);
        if (spec.getString("name") != null) {
            type.setDisplayName(new LocaleString(spec.getString("name")));
        }
        if (spec.getString("alias") != null) {
            type.setAlias(spec.getString("alias"));
        }
        if (spec.getString("mainOrg") != null) {
            type.setMainOrg(spec.getString("mainOrg"));
        }
        type.setAppId(spec.getString("app"));
        boolean strict = shipped.contains(number);
        if (strict) {
            // a key names one field in the whole entity: an entry's field keeps its key
            JSONObject standard = JSON.parseObject(basedata ? BASEDATA_FIELDS : BILL_FIELDS);
            JSONObject fields = spec.containsKey("fields") ? spec.getJSONObject("fields") : new JSONObject();
            for (Object entry : fields.values()) {
                if (entry instanceof JSONObject && ((JSONObject) entry).containsKey("fields")) {
                    standard.keySet().removeAll(((JSONObject) entry).getJSONObject("fields").keySet());
                }
            }
            addFields(type, standard, false);
        }
        addFields(type, spec.getJSONObject("fields"), strict);
        type.setStrict(strict);
        return type;
    }

    /** A type of the fields given as an entity's are declared, e.g. the columns of a report list. */
    public static DynamicObjectType rowType(String name, JSONObject fields) {
        DynamicObjectType type = new DynamicObjectType(name);
        addFields(type, fields, false);
        return type;
    }

    /** Adds the fields of a declaration; the rows of a strict type's entries have an id and a seq. */
    private static void addFields(DynamicObjectType type, JSONObject fields, boolean strict) {
        if (strict && type instanceof EntryType) {
            type.registerProperty(newProp("long", "id", null));
            type.registerProperty(new IntegerProp("seq"));
        }
        if (fields == null) {
            return;
        }
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            String name = field.getKey();
            if (field.getValue() instanceof JSONObject) {
                JSONObject entry = (JSONObject) field.getValue();
                EntryType rowType = "linkentry".equals(entry.getString("kind")) ? new LinkEntryType(name)
                        : new EntryType(name);
                EntryProp entryProp = new EntryProp(name, rowType);
                entryProp.setDbIgnore(entry.getBooleanValue("dbIgnore"));
                type.registerProperty(entryProp);
                if (entry.getString("alias") != null) {
                    rowType.setAlias(entry.getString("alias"));
                }
                addFields(rowType, entry.getJSONObject("fields"), strict);
                rowType.setStrict(strict);
                continue;
            }
            String kind = StringUtils.substringBefore(field.getValue().toString(), ":");
            String arg = StringUtils.substringAfter(field.getValue().toString(), ":");
            DynamicProperty prop = newProp(kind, name, arg);
            type.registerProperty(prop);
        }
    }

    private static DynamicProperty newProp(String kind, String name, String arg) {
        switch (kind) {
            case "decimal":
                return new DecimalProp(name);
            case "amount":
                return new AmountProp(name);
            case "qty":
                return new QtyProp(name);
            case "price":
                return new PriceProp(name);
            case "integer":
                return new IntegerProp(name);
            case "long":
                return new LongProp(name);
            case "boolean":
                return new BooleanProp(name);
            case "date":
                return new DateProp(name);
            case "datetime":
                return new DateTimeProp(name);
            case "time":
                return new TimeProp(name);
            case "combo":
            case "mulcombo":
                ComboProp combo = "combo".equals(kind) ? new ComboProp(name) : new MulComboProp(name);
                for (String item : StringUtils.split(arg, ',')) {
                    combo.getComboItems().add(new ValueMapItem(null, StringUtils.substringBefore(item, "="),
                            new LocaleString(StringUtils.substringAfter(item, "="))));
                }
                return combo;
            case "basedata":
                return refProp(new BasedataProp(name), arg);
            case "org":
                return refProp(new OrgProp(name), arg);
            case "material":
                return refProp(new MaterielProp(name), arg);
            case "assistant":
                return refProp(new AssistantProp(name), arg);
            case "mulbasedata":
                return refProp(new MulBasedataProp(name), arg);
            case "flex":
                return refProp(new FlexProp(name), arg);
            case "parent":
                return refProp(new ParentBasedataProp(name), arg);
            case "itemclass":
                ItemClassProp itemClass = new ItemClassProp(name);
                itemClass.setTypePropName(arg);
                return itemClass;
            default:
                return new TextProp(name);
        }
    }

    private static BasedataProp refProp(BasedataProp prop, String entity) {
        prop.setBaseEntityId(entity);
        return prop;
    }
}
