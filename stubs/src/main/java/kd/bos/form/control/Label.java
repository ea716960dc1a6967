// Stand-in for the platform class Label.
package kd.bos.form.control;

import kd.bos.form.control.events.ISuportClick;

public class Label extends Control implements ISuportClick {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
