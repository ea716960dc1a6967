// Stand-in for the platform class ShowType.
package kd.bos.form;

public enum ShowType {
    MainNewTabPage, Modal, NonModal, Floating, InContainer, MainNewTabPage2
}
