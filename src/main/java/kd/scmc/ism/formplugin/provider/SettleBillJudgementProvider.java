/*
 * Rewrites display text in a paged list after the base provider loads its rows. For each row with
 * a "bill" reference, the bill's number is used as an entity key to fetch that entity's metadata.
 * Each of three text fields is then swapped for a value that MultiLangUtils.getEntityKey finds for
 * it in that metadata. Rows without a bill are returned unchanged.
 */
package kd.scmc.ism.formplugin.provider;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.scmc.ism.common.utils.MultiLangUtils;

/**
 * 结算单据判断列表行数据处理provider
 */
public class SettleBillJudgementProvider extends ListDataProvider {


    // 需要转换语言的字段
    private static final String[] needTransfieldKeys = {"ownerorg", "balanceorg", "settlerelation"};

    @Override
    public List<QFilter> getQFilters() {
        return super.getQFilters();
    }

    @Override
    public DynamicObjectCollection getData(int start, int limit) {
        // The base provider loads the page, and the rows are then changed in place, so the caller
        // gets the same collection back.
        DynamicObjectCollection rows = super.getData(start, limit);
        for(DynamicObject row:rows) {
            DynamicObject bill = row.getDynamicObject("bill");
            if(bill==null) {
                continue;
            }
            // The bill's "number" is treated as an entity type key, which is why it can be passed
            // straight to the metadata cache.
            String billentity = bill.getString("number");
            MainEntityType dt = EntityMetadataCache.getDataEntityType(billentity);
            this.transField(row, dt);
        }
        return rows;
    }

    private void transField(DynamicObject row, MainEntityType dt) {
        for (String fieldKey: needTransfieldKeys) {
            String value = row.getString(fieldKey);
            // An empty map leaves the field as loaded. Otherwise the field takes the first value
            // the map's iterator yields, so only one entry ever counts.
            Map<String, String> transResult = MultiLangUtils.getEntityKey(dt, value);
            if(transResult.isEmpty())
                continue;
            row.set(fieldKey, transResult.values().iterator().next());
        }
    }

}
