// Stand-in for the platform class TableDefine.
package kd.bos.entity.botp.runtime;

public class TableDefine {
}
