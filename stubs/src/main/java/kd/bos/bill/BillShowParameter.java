// Stand-in for the platform class BillShowParameter.
package kd.bos.bill;

public class BillShowParameter {
}
