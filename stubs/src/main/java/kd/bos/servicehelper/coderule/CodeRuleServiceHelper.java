// Stand-in for the platform class CodeRuleServiceHelper.
package kd.bos.servicehelper.coderule;

public class CodeRuleServiceHelper {
}
