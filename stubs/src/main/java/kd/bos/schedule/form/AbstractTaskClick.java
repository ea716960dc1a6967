// Stand-in for the platform class AbstractTaskClick.
package kd.bos.schedule.form;

public class AbstractTaskClick {
}
