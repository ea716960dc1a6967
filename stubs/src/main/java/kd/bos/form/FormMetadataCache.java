// Stand-in for the platform class FormMetadataCache: the configuration of a form declared in the
// registry (metadata/forms.json), or null for an unknown form.
package kd.bos.form;

import kd.bos.standin.Registry;

public class FormMetadataCache {
    public static FormConfig getFormConfig(String formId) {
        return Registry.form(formId) == null ? null : new FormConfig();
    }
}
