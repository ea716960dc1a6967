/*
 * Works with organisation currency settings and exchange-rate conversion.
 * getCurrencyAndExRateTable goes from an organisation to its company and then to that company's
 * base accounting info, and returns null at any step that yields nothing. exrateExchange converts
 * an amount by dividing or multiplying by a rate, rounding half-up to a fixed scale.
 */
package kd.scmc.ism.business.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

/**
 * 操作汇率的公共方法
 *
 *
 */
public class CurrencyHelper {

    private CurrencyHelper() { }

    private static final Log log = LogFactory.getLog(CurrencyHelper.class);

    public static final String CURRENCY_DT = "bd_currency";
    public static final String EXRATETABLE_DT = "bd_exratetable";
    public static final String BASECURRRENCY = "baseCurrencyID";
    public static final String EXRATETABLE = "exchangeRateTableID";

    public static final String EXRATE_DT = "bd_exrate_tree";
    public static final String EXRATE_ORGCUR = "orgcur";
    public static final String EXRATE_CUR = "cur";
    public static final String EXRATE_EXCTABLE = "exctable";
    public static final String EXRATE_EXCVAL = "excval";

    /**
     * 通过传入的组织获取主体对应的本位币和汇率表
     * @param orgId 组织id
     * @return 本位币和汇率表
     */
    public static Map<String, Long> getCurrencyAndExRateTable(Long orgId) {
        // A null or zero organisation id is treated as none, and the method returns null without
        // calling services.
        if (orgId == null || orgId.equals(0L)) {
            return null;
        }
        //通过组织返回所属公司
        Map<String, Object> mapOrg = OrgUnitServiceHelper.getCompanyByOrg(orgId, false, true);
        if (mapOrg == null || mapOrg.get("id") == null) {
            return null;
        }
        log.info("通过接口获取需求组织的核算主体：" + mapOrg);
        // The company id from getCompanyByOrg is cast to Long before the lookup; an empty map is
        // returned as null.
        Map<String, Long> map = BaseDataServiceHelper.getBaseAccountingInfo((Long) mapOrg.get("id"));
        if (map == null || map.isEmpty()) {
            return null;
        }
        log.info("通过接口获取核算主体的本位币和汇率表：" + map);
        return map;
    }

    /***
     * 根据汇率币值进行转换
     * @param srcDecimal
     * @param exhangeType
     * @param exChangeRate
     * @return
     */
    public static BigDecimal exrateExchange(BigDecimal srcDecimal, String exhangeType, BigDecimal exChangeRate) {
    	return exrateExchange(srcDecimal, exhangeType, exChangeRate, 10);
    }
    
    /**
     * Exchange type "1" divides the amount by the rate, and any other type multiplies. With an
     * amount of 100 and a rate of 7, type "1" at scale 10 gives 14.2857142857, while another type
     * with a rate of 7.1 gives 710.0000000000.
     */
    public static BigDecimal exrateExchange(BigDecimal srcDecimal, String exhangeType, BigDecimal exChangeRate, int precision) {
    	BigDecimal result = null;
        if ("1".equals(exhangeType)) {
        	// A null or zero rate on the divide path gives zero instead of a division error.
        	if (exChangeRate == null || BigDecimal.ZERO.compareTo(exChangeRate) == 0) {
        		return BigDecimal.ZERO;
        	} else {
        		return srcDecimal.divide(exChangeRate, precision, RoundingMode.HALF_UP);
        	}
        }else {
            result = srcDecimal.multiply(exChangeRate).setScale(precision, BigDecimal.ROUND_HALF_UP);
            return result;
        }
    }
}
