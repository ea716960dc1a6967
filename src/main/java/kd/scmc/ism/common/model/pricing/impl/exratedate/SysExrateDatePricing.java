/*
 * Sets every coupled settlement bill's exchange-rate date from the current system time, shifted by
 * each bill's N-day offset, and logs each bill as a success. No bill can fail here, so the
 * returned set holds the id of each model passed in.
 */
package kd.scmc.ism.common.model.pricing.impl.exratedate;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.log.PricingLogHandler;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillsModel;

/**
 * 计价规则中用到的系统日期
 * 
 */
public class SysExrateDatePricing extends AbstractExrateDatePricing
{
    public SysExrateDatePricing( ISMServiceContext serviceContext )
    {
        super( serviceContext );
    }

    /**
     * 计价处理-汇率日期
     * 
     * @param pricingkey 计价活动key
     * @param models 结算单模型
     * @param context 结算上下文环境
     * @return 成功处理的结算单id集合
     */
    @Override
    public Set< Long > handlePricing( String pricingkey, Collection< CoupleSettleBillsModel > models,
            ISMRequestContext context )
    {
        PricingLogHandler logHandler = context.getPricingLogHandler( );
        // Taken once before the loop, so all bills in one call share the same base date and differ
        // only through their N-day offsets.
        Date sysDate = new Date( );
        Set< Long > ids = new HashSet<>( models.size( ) );

        for ( CoupleSettleBillsModel model : models )
        {
            int n = getNDay( model );
            Date rateDate = getExRateDate( sysDate, n );
            model.setExRateDate( rateDate );
            ids.add( model.getId( ) );
            logHandler.logSuccessInfo( "exrate", model.getId( ), pricingkey, rateDate );
        }

        return ids;
    }
}
