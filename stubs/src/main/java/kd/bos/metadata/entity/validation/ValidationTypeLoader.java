// Stand-in for the platform class ValidationTypeLoader: the validation types are the records of
// "bos_validationtype" in the store (number, name, description, appnumbers, entity, operation;
// an empty entity or operation applies to all).
package kd.bos.metadata.entity.validation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.MemoryStore;

public class ValidationTypeLoader {
    public static ValidationTypes load() {
        return load(null, null, null);
    }

    /** The types of the app (its number among appnumbers) that apply to the entity's operation. */
    public static ValidationTypes load(String appId, String entityNumber, String operation) {
        ValidationTypes types = new ValidationTypes();
        for (DynamicObject record : MemoryStore.stored("bos_validationtype")) {
            String apps = record.getString("appnumbers");
            if (appId != null && (apps == null || !apps.contains(appId))
                    || !applies(record.getString("entity"), entityNumber)
                    || !applies(record.getString("operation"), operation)) {
                continue;
            }
            ValidationType type = new ValidationType();
            type.setId(record.getString("number"));
            type.setAppNumbers(apps);
            type.setName(record.getString("name"));
            type.setDesc(record.getString("description"));
            types.getTypes().add(type);
        }
        return types;
    }

    private static boolean applies(String stored, String asked) {
        return asked == null || stored == null || stored.isEmpty() || stored.equals(asked);
    }
}
