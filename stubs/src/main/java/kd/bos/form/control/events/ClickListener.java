// Stand-in for the platform interface ClickListener.
package kd.bos.form.control.events;

public interface ClickListener {
}
