// Stand-in for the platform class BusinessDataReader.
package kd.bos.data;

public class BusinessDataReader {
}
