// Stand-in for the platform class BillShowParameter: opens the edit form of one bill.
package kd.bos.bill;

import kd.bos.base.BaseShowParameter;

public class BillShowParameter extends BaseShowParameter {
}
