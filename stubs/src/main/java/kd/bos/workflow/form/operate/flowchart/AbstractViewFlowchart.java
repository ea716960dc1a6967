// Stand-in for the platform class AbstractViewFlowchart.
package kd.bos.workflow.form.operate.flowchart;

public class AbstractViewFlowchart {
}
