// Stand-in for the platform class AbstractAsyncMService.
package kd.bos.entity.operate.bizrule.asyncbizrule;

public class AbstractAsyncMService {
}
