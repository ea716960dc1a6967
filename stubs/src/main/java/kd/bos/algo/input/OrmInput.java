// Stand-in for the platform class OrmInput.
package kd.bos.algo.input;

public class OrmInput {
}
