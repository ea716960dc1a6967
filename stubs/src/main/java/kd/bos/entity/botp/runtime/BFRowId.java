// Stand-in for the platform class BFRowId.
package kd.bos.entity.botp.runtime;

public class BFRowId {
}
