/*
 * Holds one ordered chain of bills as a FIFO queue and remembers the id of the bill taken last, so
 * a caller that sees that id fail can find and drop the bills still waiting behind it.
 */
package kd.scmc.ism.model.flow;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 在根据关系排序好的各单据序列中，拿到每个需要执行的单据（当前需要执行的单据）
 * */
public class ExecuteSequence {

    // 存储序列中未处理的单据
    private Queue<DynamicObject> queue = new LinkedList<>();

    // 最近poll出来的单据id，用于在中间环节失败时判断是否是前面的单据失败导致的执行中断
    private long lastPollId = 0;

    public int size() {
        return queue.size();
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

    public void clear() {
        queue.clear();
        lastPollId = 0;
    }

    public void add(DynamicObject e) {
        queue.add(e);
    }

    /**
     * Polling an empty queue returns null and keeps the previous lastPollId.
     */
    public DynamicObject poll() {
        DynamicObject pollObj = queue.poll();
        if (pollObj != null) {
            lastPollId = pollObj.getLong("id");
        }
        return pollObj;
    }

    public long getLastPollId() {
        return lastPollId;
    }

    /**
     * Only bills not yet polled are included.
     */
    public Set<Long> getRemainIds() {
        Set<Long> billIds = new HashSet<>(queue.size());
        for (DynamicObject bill : queue) {
            billIds.add(bill.getLong("id"));
        }
        return billIds;
    }
}
