// Stand-in for the platform class ConvertFuncLoader: the conversion functions of the business clouds.
package kd.bos.entity.botp.runtime;

import kd.bos.entity.function.FunctionTypes;

public class ConvertFuncLoader {
    /** The stored functions of source "botp". */
    public static FunctionTypes loadBizCloudFuncTypes() {
        return FunctionTypes.of("botp");
    }
}
