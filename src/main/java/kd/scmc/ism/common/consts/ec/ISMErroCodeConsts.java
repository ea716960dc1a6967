/*
 * Defines the string error codes for this module, grouped by prefix into sections: ISMEC-000000
 * for the settle-bill unsettle failure prompt, ISMEC-BZ codes for common base-module errors such
 * as null values, empty query results and failed matches, and ISMEC-TC codes for failures to
 * acquire a concurrency lock. The values are compile-time constants, so classes that read them
 * hold copies of the strings and must be recompiled if a code changes.
 */
package kd.scmc.ism.common.consts.ec;

/**
 * Codes are compared as plain strings, so each constant must keep a distinct value, and a new code
 * should take an unused number inside the range its section header names.
 */
public class ISMErroCodeConsts
{

    /**
     * ***************************************************************************************************************
     * 
     * 提示
     * 
     * ***************************************************************************************************************
     */
    /**
     * 结算单反结算失败
     */
    public static final String NO_SETTLE_BIll_UNSETTLE_FAIL   = "ISMEC-000000";

    /**
     * ***************************************************************************************************************
     * 
     * 基础模块common EC 编码：ISMEC-BZ0001 ~ ISMEC-BZ0500
     * 
     * ***************************************************************************************************************
     */
    public static final String NULL_VALUE = "ISMEC-BZ0001";

    /**
     * 公用异常error code
     */
    public static final String COMMON_CODE = "ISMEC-BZ9999";

    /**
     * 查询无数据错误code
     */
    public static final String QUERY_NO_DATA = "ISMEC-BZ0002";

    /**
     * 报价单按采购策略报价编码
     */
    public static final String QUOTE_PURSAL_POLICY = "ISMEC-BZ0003";

    /**
     * 执行bizflow
     */

    public static final String BIZFLOW_EXECUTE = "ISMEC-BZ0004";

    /**
     * 判断不匹配
     */
    public static final String NOT_MATCH_JUDGE = "ISMEC-BZ0005";

    /**
     * ***************************************************************************************************************
     * 
     * 并发锁异常error code 编码：ISMEC-TC0001~ISMEC-TC0500
     * 
     * ***************************************************************************************************************
     */
    /**
     * 获取并发锁失败
     */
    public static final String LOCK_FAIL           = "ISMEC-TC0001";
    /**
     * 获取并发锁失败（带提示信息）
     */
    public static final String LOCK_FAIL_WITH_INFO = "ISMEC-TC0002";

}
