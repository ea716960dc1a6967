// Stand-in for the platform class FormMetadataCache.
package kd.bos.form;

public class FormMetadataCache {
}
