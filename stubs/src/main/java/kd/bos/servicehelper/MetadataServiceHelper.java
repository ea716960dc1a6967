// Stand-in for the platform class MetadataServiceHelper.
package kd.bos.servicehelper;

public class MetadataServiceHelper {
}
