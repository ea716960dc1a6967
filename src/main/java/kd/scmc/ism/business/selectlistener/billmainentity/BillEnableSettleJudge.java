/*
 * Restricts an F7 lookup to business bills whose number is in the list from
 * BizConfigHelper.getEnableSettleJudgeBills. It works through one shared, stateless listener from
 * getInstance, and the private constructor stops callers from creating others.
 */
package kd.scmc.ism.business.selectlistener.billmainentity;

import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.scmc.ism.business.helper.BizConfigHelper;
import kd.scmc.ism.common.utils.control.FormUtils;

/**
 * 
 * 可维护是否发起结算判定的业务单据
 *
 */
public class BillEnableSettleJudge implements BeforeF7SelectListener {

    private static BeforeF7SelectListener instance = new BillEnableSettleJudge();

    public static BeforeF7SelectListener getInstance() {
        return instance;
    }

    private BillEnableSettleJudge() {

    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent e) {
        FormUtils.setF7Filter(e, new QFilter("number", "in", BizConfigHelper.getEnableSettleJudgeBills()));
    }
}
