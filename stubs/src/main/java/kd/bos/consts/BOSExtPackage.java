// Stand-in for the platform class BOSExtPackage.
package kd.bos.consts;

public class BOSExtPackage {
}
