// Stand-in for the platform class BillFuncTypesLoader: the bill functions of the business clouds.
package kd.bos.entity.function;

public class BillFuncTypesLoader {
    /** The stored functions of source "bill". */
    public static FunctionTypes loadBizCloudFuncTypes() {
        return FunctionTypes.of("bill");
    }
}
