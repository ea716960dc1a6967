// Stand-in for the platform class BaseDataCheckRefrence.
package kd.bos.basedataref;

public class BaseDataCheckRefrence {
}
