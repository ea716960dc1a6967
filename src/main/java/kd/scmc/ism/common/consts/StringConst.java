package kd.scmc.ism.common.consts;

/**
 *
 * 通常的字符常量，但是符号字符串要长一些的，请分开
 *
 */
public class StringConst {


	/**
	 * 分隔转义符号
	 */
	public static final String SPLIT_ESC = "\\.";

	/**
	 * 分隔符号
	 */
	public static final char SPLIT = '.';

	/**
	 * 空字符串
	 */
	public static final String EMPTY_STRING = "";


	/**
	 * 逗号-字符串
	 */
	public static final String COMMA_STRING = ",";

	/**
	 * 间隔符-字符串
	 */
	public static final String CONNECTOR_STRING = "-";
	/**
	 * 间隔符号
	 */
	public static final char CONNECTOR = '-';
	/**
	 * 冒号
	 */
	public static final char COLON = ':';
	/**
	 * 回行换行符
	 */
	public static final char LINE_BREAK = '\n';


	/**
	 * 逗号
	 */
	public static final char COMMA = ',';
	/**
	 * 分隔符号
	 */
	public static final char SPACE = ' ';
	/**
	 * 空格分隔的AS
	 */
	public static final String AS = " AS ";
	/**
	 * SQL的*
	 */
	public static final char STAR = '*';
	/**
	 * SQL的* 字符串
	 */
	public static final String STAR_STRING = "*";

	/**
	 * 单引号
	 */
	public static final String SQUOTE = "'";

	/**
	 * 下划线-字符串
	 */
	public static final String UNDERLINE = "_";

	/**
	 * 下划线
	 */
	public static final char UNDER_LINE = '_';


	/**
	 * 空格
	 */
	public static final String BLANK = " ";

	/**
	 * 三个空格
	 */
	public static final String BLANKS = BLANK + BLANK + BLANK;


	/**
	 * 降序排序
	 */
	public static final String DESC = BLANK+"desc";

	/**
	 * 分号，英文
	 */
	public static final String SEMI = ";";

	/**
	 * 分号，中文
	 */
	public static final String SEMI_CN = "；";
}
