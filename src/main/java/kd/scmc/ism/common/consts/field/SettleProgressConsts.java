package kd.scmc.ism.common.consts.field;

/**
 * 
 * @category 单据结算任务进度条界面
 *
 */
public class SettleProgressConsts {
	
	/** 任务进度插件控件Id*/
	public static final String PROGRESS_FORM_ID = "ism_settle_fail_log"; 
	
	/** 进度条*/
	public static final String PROGRESS_BAR = "progressbar" ;
	
	/** 成功面板*/
	public static final String SUCCESS_PANEL = "successpanel" ; 

	/** 失败面板*/
	public static final String FAIL_PANEL = "failpanel" ;
	
	/**总数(缓存)*/
	public static final String TOTAL = "total";

	/** 完成数(缓存)*/
	public static final String COMPLETE = "complete";
	
	/** 成功数(缓存)*/
	public static final String SUCCESS = "success";
	
	/** 失败数(缓存)*/
	public static final String FAIL = "fail";
	
	/** 失败数(缓存)*/
	public static final String FAIL_COUNT = "failcount";
	
	/** 任务完成可关闭标识(缓存)*/
	public static final String CAN_CLOSE = "canclose";
	
	/** AppCache的Key*/
	public static final String APPCACHE_KEY = "ism_settle_key_trace_id";
	
	/** AppCache的任务开始标识(缓存)*/
	public static final String CACHEKEY_ISSTART = "isstart";
	
	/** 查询后台任务ID*/
	public static final String  TASK_ID= "taskId";
	
	/** 成功说明的文本*/
	public static final String SUCCESS_LABEL = "successlabel" ;
	
	/** 失败说明的文本*/
	public static final String FAIL_LABEL = "faillabel" ;
	
	/** 结算按钮类型*/
	public static final String SETTLE = "settle";
	
	/** 取消结算按钮类型*/
	public static final String UN_SETTLE = "unsettle";
	
	/** 操作类型*/
	public static final String OP_TYPE = "optype";
	
	/** 是否执行关闭*/
	public static final String CALL_BACK = "close_confirm";
	
	/** 成功和取消时的确定按钮*/
	public static final String BTN_OK = "btnok";
	
	/** 后台按钮*/
	public static final String BTN_BACKGROUND = "background";
	
	/** 失败和取消时的取消按钮*/
	public static final String BTN_CLOSE = "btncancel";
	
	/** 内部传递缓存的Key*/
	public static final String CACHE_TRACE_ID = "cache_traceid";
		
	/** 表单配置传入按照英文逗号分隔的id*/
	public static final String SPLIT_CHAR = ",";
	
	/** 100*/
	public static final int ONE_HUNDRED = 100;
}
