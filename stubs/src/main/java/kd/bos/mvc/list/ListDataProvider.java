// Stand-in for the platform class ListDataProvider.
package kd.bos.mvc.list;

public class ListDataProvider {
}
