/*
 * Scheduled cleanup that deletes every settlement failure log row created more than one day before
 * the run, using the database route declared by the ism_settle_fail_log entity metadata.
 */
package kd.scmc.ism.task;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.KDException;
import kd.bos.schedule.executor.AbstractTask;

/**
 * 定时清除组织间结算失败日志
 */
public class ClearSettleUnsettleFailLog extends AbstractTask {

    @Override
    public void execute(RequestContext context, Map<String, Object> params) throws KDException {
        // The route comes from metadata, so the delete runs against whichever database stores that
        // entity.
        DBRoute dbRoute = new DBRoute(EntityMetadataCache.getDataEntityType("ism_settle_fail_log").getDBRouteKey());
        String sql = "delete from t_ism_settle_fail_log where fcreatedate < ?";
        // 获取一天前的时间
        Calendar cd = Calendar.getInstance();
        cd.setTime(new Date());
        cd.add(Calendar.DATE, -1);//日期减-1
        // 执行删除
        DB.execute(dbRoute, sql, new Object[] { cd.getTime() });
    }

}
