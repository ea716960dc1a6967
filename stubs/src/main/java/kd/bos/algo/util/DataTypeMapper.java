// Stand-in for the platform class DataTypeMapper.
package kd.bos.algo.util;

public class DataTypeMapper {
}
