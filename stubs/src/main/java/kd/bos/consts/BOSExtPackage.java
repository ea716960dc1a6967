// Stand-in for the platform class BOSExtPackage: the extension packages installed (none here).
package kd.bos.consts;

public class BOSExtPackage {
    public static String[] getExtPackageNumbers() {
        return new String[0];
    }
}
