/*
 * Exception for a query that returns no data, carrying the report-language no-data text as its
 * message.
 */
package kd.scmc.ism.common.exception;

import kd.bos.exception.KDBizException;
import kd.scmc.ism.lang.ReportLang;

/**
 * 取数无结果异常
 * 
 */
public class QueryNoDataException extends KDBizException {

    private static final long serialVersionUID = -8372840206328503641L;

    public QueryNoDataException() {
        super(ReportLang.noReportData());
    }
}
