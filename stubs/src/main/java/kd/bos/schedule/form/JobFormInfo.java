// Stand-in for the platform class JobFormInfo.
package kd.bos.schedule.form;

public class JobFormInfo {
}
