/*
 * Turns a list of elements into one result; the two traceId overloads return null unless an
 * implementation overrides them.
 */
package kd.scmc.ism.model.batexec.handle;

import java.util.List;
import java.util.Map;

public interface IBizExecutor<T, R> {
	
	R execute(List<T> elements);
	
	default R execute(List<T> elements,String traceId) {
		return null;
	}
	
	default R execute(Map<R,List<T>> billInfo,String traceId) {
		return null;
	}

}
