// Stand-in for the platform interface ISuportClick.
package kd.bos.form.control.events;

public interface ISuportClick {
}
