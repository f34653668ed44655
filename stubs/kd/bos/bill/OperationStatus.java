// Stand-in for the platform (host program), not its code: the status a bill opens in.
package kd.bos.bill;

public enum OperationStatus {
    ADDNEW, EDIT, VIEW
}
