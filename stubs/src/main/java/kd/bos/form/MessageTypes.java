// Stand-in for the platform class MessageTypes.
package kd.bos.form;

public enum MessageTypes {
    Default, Commit
}
