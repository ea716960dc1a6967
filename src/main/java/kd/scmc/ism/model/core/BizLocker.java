package kd.scmc.ism.model.core;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.util.ExceptionUtils;
import kd.scmc.ism.business.utils.BizLockUtils;
import kd.scmc.ism.common.errocode.ISMErrorCode;
import kd.scmc.ism.lang.ModelLang;

/**
 * Locks a collection of bill ids for one operation and releases them in close, so it fits
 * try-with-resources. Strict mode either locks every id or throws when any id fails. Lenient mode
 * records each id as locked or as failed with an error code. If the lock call itself throws, every
 * id is marked failed with the stack trace. Only ids in lockedIds are ever released.
 */
public class BizLocker implements AutoCloseable {
	// 执行操作
	private final String oper;
	// 所有需要加锁的单
	private final Collection<Long> needLockIds;
	// 锁定成功的单
	private Set<Long> lockedIds = new HashSet<>(16);
	// 锁定失败的单及原因
	private Map<Long, ErrorCode> lockFailedInfos = new HashMap<>();

	/**
	 * 初始化加锁对象
	 * 
	 * @param needLockIds
	 * @param oper
	 */
	public BizLocker(Collection<Long> needLockIds, String oper) {
		// The collection is kept as given, without a copy.
		this.needLockIds = needLockIds;
		this.oper = oper;
	}

	/**
	 * 创建加锁对象，默认为单个加锁
	 * 
	 * @param needLockIds
	 * @param oper
	 */
	public static BizLocker create(Collection<Long> needLockIds, String oper) {
		return create(needLockIds, oper, false);
	}

	/**
	 * 创建加锁对象
	 * 
	 * @param needLockIds
	 * @param oper
	 * @param isStrict    是否整体加锁
	 */
	public static BizLocker create(Collection<Long> needLockIds, String oper, boolean isStrict) {
		BizLocker locker = new BizLocker(needLockIds, oper);
		if (isStrict) {
			locker.doAllLock();
		} else {
			locker.doLock();
		}
		return locker;
	}

	private void doAllLock() {
		Set<Long> faillockIds = BizLockUtils.doAllLock(this.needLockIds, this.oper);
		if (!faillockIds.isEmpty()) {
			// The exception leaves lockedIds empty, and create returns no locker.
			throw new KDBizException(ModelLang.billBizLocked());
		}
		lockedIds.addAll(needLockIds);
	}

	private void doLock() {
		try {
			Set<Long> faillockIds = BizLockUtils.doLock(this.needLockIds, this.oper);
			for (Long needLockId : needLockIds) {
				if (faillockIds.contains(needLockId)) {
					// Failed ids are recorded only when they appear in needLockIds.
					lockFailedInfos.put(needLockId, ISMErrorCode.lockFail());
					continue;
				}
				lockedIds.add(needLockId);
			}
		} catch (Exception e) {
			// Every id is marked failed, including any that might have been locked before the
			// exception.
			String erroInfo = ExceptionUtils.getExceptionStackTraceMessage(e);
			for (Long needLockId : needLockIds) {
				lockFailedInfos.put(needLockId, ISMErrorCode.lockFailWithInfo(erroInfo));
			}
		}
	}

	/**
	 * 获取锁定成功的单ids
	 * 
	 * @return
	 */
	public Set<Long> getLockedIds() {
		return lockedIds;
	}

	/**
	 * 锁定失败的单及原因
	 * 
	 * @return
	 */
	public Map<Long, ErrorCode> getLockFailedInfos() {
		return lockFailedInfos;
	}

	@Override
	public void close() {
		this.doRelease();
	}

	public void doRelease() {
		// Failed ids are not passed to the release call.
		BizLockUtils.releaseLock(this.lockedIds, this.oper);
	}
}
