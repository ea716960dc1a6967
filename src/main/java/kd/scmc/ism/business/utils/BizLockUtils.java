/*
 * Keeps per-record business locks in an application cache named "ism-lock-" plus the operation
 * code. Each record has one key "<oper>-<id>" holding "LOCK-<millis>". doLock takes each free
 * record on its own, while doAllLock locks the batch only when every record is free. Both return
 * the ids they could not lock and treat a lock older than the timeout as free. releaseLock removes
 * the keys of ids that were locked earlier.
 */
package kd.scmc.ism.business.utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class BizLockUtils {

	private static final Log logger = LogFactory.getLog(BizLockUtils.class);

	/**
	 * 组织间结算业务锁【SETTLE】
	 */
	public static final String OPER_SETTLE = "SETTLE";

	/**
	 * The default timeout of 1800000 is compared with the milliseconds elapsed since the stored
	 * mark, which is 30 minutes.
	 */
	public static Set<Long> doLock(Collection<Long> needLockIds, String oper) {
		return doLock(needLockIds, oper, 1800000);
	}

	/**
	 * 加锁(组织间结算业务锁【SETTLE】)
	 * @param needLockIds 需加锁的数据ID集合
	 * @param oper 操作代码标识
	 * @return	加锁失败的数据ID集合
	 */
	public static Set<Long> doAllLock(Collection<Long> needLockIds, String oper) {
		return doAllLock(needLockIds, oper, 1800000);
	}

	/**
	 * 申请业务锁(组织间结算业务锁【SETTLE】)
	 * 
	 * @param needLockIds 需加锁的数据ID集合
	 * @param oper 操作代码标识
	 * @param outTimeSec	原业务锁加锁超过该时间时，会被申请加锁成功。
	 * @return	加锁失败的数据ID集合
	 **/
	public static synchronized Set<Long> doAllLock(Collection<Long> needLockIds, String oper, long outTimeSec) {
		logger.info(String.format("组织间结算业务锁【%s】加锁：【%s】", oper, needLockIds));
		IAppCache appCache = AppCache.get(("ism-lock-") + oper);
		Set<Long> failLockIds = new HashSet<Long>(needLockIds.size());// 加锁失败的ID集合
		Map<Long, String> canLockIds = new HashMap<Long, String>();// 可加锁的
		long current = System.currentTimeMillis();
		for (Long needLockId : needLockIds) {
			String key = oper + "-" + needLockId;
			String lock = appCache.get(oper + "-" + needLockId, String.class);
			if (StringUtils.isEmpty(lock)) {
				canLockIds.put(needLockId, key);
			} else {
				String[] split = lock.split("-");
				// A stored "LOCK-<millis>" splits into two parts. For example, a mark set at 1000,
				// checked at 1801000 with timeout 1800000, gives 1800000 >= 1800000, so the old
				// lock counts as free.
				if (split.length == 2 && current - Long.parseLong(split[1]) >= outTimeSec) {
					logger.info(String.format("组织间结算业务锁【%s】加锁【%s】成功，原业务锁已加锁时间超出%sms。", oper, needLockId, outTimeSec));
					canLockIds.put(needLockId, key);
				} else {
					failLockIds.add(needLockId);// 记录不可加锁的ID
				}
			}
		}

		// Nothing is written unless every id can be locked, so one blocked id leaves the cache
		// unchanged and the caller gets the blocking ids.
		if (failLockIds.isEmpty()) { // 可加锁,完成加锁
			String lockMark = "LOCK-" + System.currentTimeMillis();
			for (String remarkLocKey : canLockIds.values()) {
				appCache.put(remarkLocKey, lockMark);
			}
		}
		return failLockIds;
	}

	/**
	 * Unlike doAllLock, each free or expired id is locked at once. A mixed batch therefore leaves
	 * some ids locked and returns only the rest, and the caller must release the locked ones.
	 */
	public static synchronized Set<Long> doLock(Collection<Long> needLockIds, String oper, long outTimeSec) {
		logger.info(String.format("组织间结算业务锁【%s】加锁：【%s】", oper, needLockIds));
		IAppCache appCache = AppCache.get(("ism-lock-") + oper);
		Set<Long> failLockIds = new HashSet<Long>(needLockIds.size());// 加锁失败的ID集合
		long current = System.currentTimeMillis();
		// One clock reading and one mark are shared by the whole batch.
		String lockMark = "LOCK-" + System.currentTimeMillis();
		
		for (Long needLockId : needLockIds) {
			String key = oper + "-" + needLockId;
			String lock = appCache.get(oper + "-" + needLockId, String.class);
			if (StringUtils.isEmpty(lock)) {
				// Check and put are separate cache calls; the class monitor keeps callers in this
				// JVM from interleaving between them.
				appCache.put(key, lockMark);
			} else {
				String[] split = lock.split("-");
				if (split.length == 2 && current - Long.parseLong(split[1]) >= outTimeSec) {
					logger.info(String.format("组织间结算业务锁【%s】加锁【%s】成功，原业务锁已加锁时间超出%sms。", oper, needLockId, outTimeSec));
					appCache.put(key, lockMark);
				} else {
					failLockIds.add(needLockId);// 记录不可加锁的ID
				}
			}
		}

		return failLockIds;
	}

	/**
	 * 业务锁解锁
	 * @param releaseLockIds 需要解锁的
	 * @param oper 操作码，详见本类中的常量
	 */
	public static void releaseLock(Collection<Long> releaseLockIds, String oper) {
		IAppCache appCache = AppCache.get(("ism-lock-") + oper);
		// Keys are removed whoever set them; ids that were never locked have no key to remove.
		for (Long releaseLock : releaseLockIds) {
			String key = oper + "-" + releaseLock;
			appCache.remove(key);
		}
		logger.info(String.format("组织间结算业务锁【%s】解锁：【%s】", oper, releaseLockIds));
	}
}
