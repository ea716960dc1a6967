/*
 * Field keys of the settlement processor form: processor type, processor class, remark and
 * system-init flag.
 */
package kd.scmc.ism.common.consts.field;

/**
 * @category 单据结算处理器界面
 *
 */
public class SettleBillProcessorConsts {
	
	/** 处理类型*/
    public static final String PROCESSOR_TYPE = "processortype";
    
    /** 处理类*/
    public static final String PROCESSOR_CLASS = "processorclass";
    
    /** 备注*/
    public static final String REMARK = "remark";
    
    /** 是否系统初始化*/
    public static final String IS_SYS_INIT = "issysinit";


	/**
	 * Private, so no instances can be created.
	 */
	private SettleBillProcessorConsts() {
	}
}
