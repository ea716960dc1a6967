// Stand-in for the platform class Lang.
package kd.bos.lang;

public enum Lang { zh_CN, en_US;
    public static Lang get() { return zh_CN; }
}
