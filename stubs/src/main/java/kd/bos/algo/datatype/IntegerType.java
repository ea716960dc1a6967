// Stand-in for the platform class IntegerType: the integer column type.
package kd.bos.algo.datatype;

import kd.bos.algo.DataType;

public class IntegerType extends DataType {
    public IntegerType() {
        super("Integer", Integer.class);
    }
}
