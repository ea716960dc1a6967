/*
 * Converts between bill execution statuses and their numeric-string log codes, and truncates error
 * messages to the head and entry length limits.
 */
package kd.scmc.ism.common.utils;

import org.apache.commons.lang3.StringUtils;

public class SettleLogUtils {

	/**
	 * Null or empty input gives "0" and unknown statuses pass through unchanged. Example: "B"
	 * becomes "3".
	 */
	public static String tansferToLogStatus(final String executeStatus) {
		if (StringUtils.isEmpty(executeStatus)) {
			return "0";
		}

		switch (executeStatus) {
		case "NOSAVE":
			return "1";
		case "A":
			return "2";
		case "B":
			return "3";
		case "C":
			return "4";
		case "DELETE":
			return "5";
		default:
			return executeStatus;
		}
	}

	/**
	 * This is not an exact inverse: "0", "1" and empty input all map back to "NOSAVE".
	 */
	public static String tansferToBillStatus(final String logBillStatus) {
		if (StringUtils.isEmpty(logBillStatus)) {
			return "NOSAVE";
		}
		switch (logBillStatus) {
		case "1":
			return "NOSAVE";
		case "0":
			return "NOSAVE";
		case "2":
			return "A";
		case "3":
			return "B";
		case "4":
			return "C";
		case "5":
			return "DELETE";
		default:
			return logBillStatus;
		}

	}

	public static String headErroMsgCutDown(String message) {
		// 单据头字符长度出错信息只能200长度
		return cutStr(message, 200);
	}

	public static String entryErroMsgCutDown(String message) {
		// 分录字符长度出错信息只能1000长度
		return cutStr(message, 1000);
	}

	/**
	 * Example: with size 200, a 250-character message becomes its first 196 characters plus "...",
	 * 199 characters in all. A message of exactly 200 characters is cut too. Null is returned as
	 * is.
	 */
	private static String cutStr(String message, final int size) {
		if (message != null && message.length() >= size) {
			message = message.substring(0, size - 4) + "...";
		}
		return message;
	}

}
