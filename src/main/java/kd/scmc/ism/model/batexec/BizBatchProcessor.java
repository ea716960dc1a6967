/*
 * Buffers elements and hands them to an IBizExecutor in batches, collecting one result per call.
 * addAndExec runs the executor each time the buffer reaches batchSize. doProcess flushes any
 * remainder, then returns and clears the collected results, so it must follow the last add.
 * settleExec and unSettleExec skip the buffer, call a traceId overload once, and also drain
 * results gathered earlier.
 */
package kd.scmc.ism.model.batexec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import kd.scmc.ism.model.batexec.handle.IBizExecutor;

public class BizBatchProcessor<T, R> {
	
	private final int batchSize;
	private List<T> elements = new ArrayList<>(128);
	private List<R> results = new ArrayList<>(16);
	private final IBizExecutor<T, R> exeuctor;
	
	public BizBatchProcessor(IBizExecutor<T, R> exeuctor, int batchSize) {
		this.exeuctor = exeuctor;
		this.batchSize = batchSize;
	}
	
	public BizBatchProcessor(IBizExecutor<T, R> exeuctor) {
		this(exeuctor, 100);
	}
	
	public void addAllAndExec(Collection<T> element) {
		for(T t : element)
			addAndExec(t);
	}
	
	public void addAndExec(T element) {
		elements.add(element);
		
		// With batchSize 100, the 100th add runs the executor. A batchSize of zero or less runs it
		// on every add.
		if(elements.size() >= batchSize) {
			results.add(exeuctor.execute(elements));
			// A fresh list replaces the old one instead of clearing it, so later adds never alter
			// a list the executor may still hold.
			elements = new ArrayList<>(batchSize);
		}
	}
	
	public List<R> doProcess(){
		
		if(!elements.isEmpty()) {
			results.add(exeuctor.execute(elements));
			elements = new ArrayList<>(batchSize);
		}
		
		List<R> retResult = new ArrayList<>(results);
		results.clear();
		return retResult;
	}
	
	public List<R> settleExec(Map<R,List<T>> billInfo,String traceId){
		if(!billInfo.isEmpty()) {
			R r = exeuctor.execute(billInfo,traceId);
			// The interface's default traceId overloads return null, and such results are not
			// recorded.
			if(r!=null) {
				results.add(r);
			}
		}
		
		List<R> retResult = new ArrayList<>(results);
		results.clear();
		return retResult;
	}
	
	public List<R> unSettleExec(List<T> billId,String traceId){
		if(!billId.isEmpty()) {	
			R r = exeuctor.execute(billId,traceId);
			if(r!=null) {
				results.add(r);
			}
		}
		
		List<R> retResult = new ArrayList<>(results);
		results.clear();
		return retResult;
	}

}
