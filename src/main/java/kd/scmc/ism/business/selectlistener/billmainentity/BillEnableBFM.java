/*
 * Restricts an F7 lookup to business bills whose number is in the list from
 * BizConfigHelper.getEnableBFMBills. It does this through one shared, stateless listener that
 * callers get from getInstance, and the private constructor keeps them on it.
 */
package kd.scmc.ism.business.selectlistener.billmainentity;

import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.scmc.ism.business.helper.BizConfigHelper;
import kd.scmc.ism.common.utils.control.FormUtils;

/**
 * 可维护作为原始交易单据的业务单据
 */
public class BillEnableBFM implements BeforeF7SelectListener {
    private static BeforeF7SelectListener instance = new BillEnableBFM();

    public static BeforeF7SelectListener getInstance() {
        return instance;
    }

    private BillEnableBFM() {
        super();
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent e) {
        FormUtils.setF7Filter(e, new QFilter("number", "in", BizConfigHelper.getEnableBFMBills()));
    }
}
