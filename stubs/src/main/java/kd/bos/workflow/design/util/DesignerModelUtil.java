// Stand-in for the platform class DesignerModelUtil.
package kd.bos.workflow.design.util;

public class DesignerModelUtil {
}
