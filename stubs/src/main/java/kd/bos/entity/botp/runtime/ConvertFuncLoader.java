// Stand-in for the platform class ConvertFuncLoader.
package kd.bos.entity.botp.runtime;

public class ConvertFuncLoader {
}
