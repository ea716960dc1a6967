// Stand-in for the platform class CodeRuleInfo.
package kd.bos.coderule.api;

public class CodeRuleInfo {
}
