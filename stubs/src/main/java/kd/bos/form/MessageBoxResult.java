// Stand-in for the platform class MessageBoxResult.
package kd.bos.form;

public enum MessageBoxResult {
    OK, Cancel, Yes, No
}
