/*
 * Base report form that checks required query fields before a query runs and keeps each
 * bill-number "to" field in step with its "from" field. Subclasses name the required fields
 * through notNullQueryParams. verifyQuery gathers one message per empty field, shows all of them
 * in a single error notification, clears the list and blocks the query. propertyChanged disables
 * and clears the "to" field while "from" holds several numbers.
 */
package kd.scmc.ism.report.form;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.field.DateRangeEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.scmc.ism.common.utils.control.FormUtils;
import kd.scmc.ism.lang.ReportLang;

/***
 * 此类公共报表基类
 */
public abstract class AbstractIsmReport extends AbstractReportFormPlugin {

	/***
	 * 增加F7监听
	 *
	 * @param listener
	 * @param f7Name
	 */
	public void addF7Listener(BeforeF7SelectListener listener, String... f7Name) {
		FormUtils.addF7Listener(listener, this, f7Name);
	}

	@Override
	public boolean verifyQuery(ReportQueryParam queryParam) {
		String[] notNullQueryParams = notNullQueryParams();
		if (notNullQueryParams != null) {
			for (String queryParamField : notNullQueryParams) {

				// Each required name must be a field control on this view, because of this cast.
				FieldEdit control = (FieldEdit) getView().getControl(queryParamField);

				// For a date range, the check reads the start date field key, so the range counts
				// as filled when its start date is set.
				if (control instanceof DateRangeEdit)
					queryParamField = ((DateRangeEdit) control).getStartDateFieldKey();

				Object value = queryParam.getFilter().getValue(queryParamField);
				if (value == null) {
					addValidateErroInfo(ReportLang.propertyNotEmpty(control));
				}
			}
		}
		// Messages added through addValidateErroInfo are reported together here; the list is
		// cleared so that the next query is checked from an empty state.
		if (!erroInfos.isEmpty()) {
			StringBuilder str = new StringBuilder();
			for (String erro : erroInfos) {
				str.append(erro);
				str.append(" ");
			}
			erroInfos.clear();
			getView().showErrorNotification(str.toString());
			return false;
		}
		return super.verifyQuery(queryParam);
	}

	/**
	 * 不能为空的字段
	 *
	 * @return 默认返回null,不进行校验
	 */
	protected String[] notNullQueryParams() {
		// A null result skips the required-field loop, so only messages already recorded can block
		// the query.
		return null;
	}

	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		super.propertyChanged(e);
		String key = e.getProperty().getName();
		switch (key) {
			case "srcbillfrom":
				changeBillNoFrom(e, "srcbillto");
				break;
			case "vbillfrom":
				changeBillNoFrom(e, "vbillto");
				break;
			default:
				break;
		}
	}

	/**
	 * 根据单号开头结尾 来选择是否可以进行多单号过滤
	 *
	 * @param e
	 * @param toKey
	 */
	protected void changeBillNoFrom(PropertyChangedArgs e, String toKey) {
		// The new value comes from the first entry of the change set and is read as a String.
		String newValue = (String) e.getChangeSet()[0].getNewValue();
		// For example, "A001 A002" or "A001,A002" counts as multiple, so the to field is emptied
		// and locked; "A001" re-enables it.
		boolean isMultiQuery = StringUtils.isNotEmpty(newValue) && (newValue.contains(" ") || newValue.contains(","));
		if (isMultiQuery) {
			getModel().setValue(toKey, "");
		}
		getView().setEnable(!isMultiQuery, toKey);
	}

	/*** 可以一次性检查出来这么多错误 */
	private List<String> erroInfos = new ArrayList<>(16);

	/***
	 * 记录错误信息
	 *
	 * @param erroInfo
	 */
	protected void addValidateErroInfo(String erroInfo) {
		// Messages pile up until the next verifyQuery call reports and clears them.
		erroInfos.add(erroInfo);
	}

}
