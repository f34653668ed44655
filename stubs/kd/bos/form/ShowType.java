// Stand-in for the platform (host program), not its code: how a form is shown.
package kd.bos.form;

public enum ShowType {
    Modal, MainNewTabPage
}
