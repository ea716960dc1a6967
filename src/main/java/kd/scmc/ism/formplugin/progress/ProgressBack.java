/*
 * Writes a scheduled task's progress through the task DAO: feedbackProgress stores a percentage,
 * description and success/fail counts while work runs, and complete stores only the final counts.
 */
package kd.scmc.ism.formplugin.progress;

import java.util.HashMap;
import java.util.Map;

import kd.bos.schedule.executor.ExecutorService;

public class ProgressBack {

	public static void feedbackProgress(String taskId, String desc, int total, int success, int fail) {
		Map<String, Object> custData = new HashMap<>(4);
		custData.put("success", success);
		custData.put("failcount", fail);
		// Truncated integer percentage of items handled so far: 3 succeeded and 1 failed out of 8
		// gives 4*100/8 = 50. total must be non-zero, or the division throws.
		int progress = (success + fail)*100/total;
		ExecutorService.getInstance().getObjectFactory().getTaskDao().updateProgress(taskId, progress, desc, custData);
	}
	
	public static void complete(String taskId, int success, int fail) {
		Map<String, Object> custData = new HashMap<>(2);
		custData.put("success", success);
		custData.put("failcount", fail);
		ExecutorService.getInstance().getObjectFactory().getTaskDao().updateCustomData(taskId, custData);
	}
	
}
