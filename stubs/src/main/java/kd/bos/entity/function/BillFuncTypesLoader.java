// Stand-in for the platform class BillFuncTypesLoader.
package kd.bos.entity.function;

public class BillFuncTypesLoader {
}
