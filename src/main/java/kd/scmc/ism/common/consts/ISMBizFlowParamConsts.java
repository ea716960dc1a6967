/*
 * Keys for business-flow parameters: a trace number, a first-bill flag stored as the string "1" or
 * "0", and listener and broadcast signs.
 */
package kd.scmc.ism.common.consts;

/**
 * scmc-ism-plugin 参数
 *
 */
public class ISMBizFlowParamConsts {

    public static final String BIZ_TRACE_NO = "biztraceno";

    public static final String FRIST_BILL = "isfristbill";
    public static final String FRIST_BILL_Y = "1";
    public static final String FRIST_BILL_N = "0";

    public static final String LISTENER_SIGN = "listenersign";
    public static final String BROADCAST_SIGN = "broadcastsign";
}
