// Stand-in for the platform class ListShowParameter.
package kd.bos.list;

public class ListShowParameter {
}
