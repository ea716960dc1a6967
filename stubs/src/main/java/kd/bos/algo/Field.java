// Stand-in for the platform class Field.
package kd.bos.algo;

public class Field {
}
