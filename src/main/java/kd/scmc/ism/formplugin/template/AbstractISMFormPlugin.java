/*
 * Base form plugin that handles F7 (lookup) selection and required-value reads. Subclasses
 * override buildF7SelectFilter to return a filter for a property name, and beforeF7Select puts
 * that filter on the lookup list. The getValue and getStrValue helpers throw a KDBizException
 * naming the field, and the row too for entry fields, when it has no value. beforeF7Select catches
 * such business exceptions and turns code "ISMEC-BZ0001" into a notification instead of an error.
 */
package kd.scmc.ism.formplugin.template;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.scmc.ism.common.errocode.ISMErrorCode;
import kd.scmc.ism.common.utils.control.FormUtils;
import kd.scmc.ism.lang.FormLang;

public abstract class AbstractISMFormPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {



	/**
	 * Registers this plugin itself as the F7 listener for the given fields.
	 */
	public void addF7Listener(String ... f7Name) {
		this.addF7Listener(this, f7Name);
	}

	public void addF7Listener(BeforeF7SelectListener listener, String ... f7Name) {
		FormUtils.addF7Listener(listener, this, f7Name);
	}


	@Override
	public void beforeF7Select(BeforeF7SelectEvent event) {
		try {
			// The property name is the key subclasses switch on. A null filter leaves the lookup's
			// own filter in place.
			QFilter filter = buildF7SelectFilter(event.getProperty().getName(),event);
			if(filter != null) {
			 	ListShowParameter showParameter = (ListShowParameter)event.getFormShowParameter();
                showParameter.getListFilterParameter().setFilter(filter);
			}
		} catch (KDBizException e) {
			// Any business exception cancels the lookup first. Codes other than "ISMEC-BZ0001" are
			// then rethrown, so only that code is handled quietly.
			event.setCancel(true);
			ErrorCode errorCode = e.getErrorCode();
			if(!"ISMEC-BZ0001".equals(errorCode.getCode()))
				throw e;
			// When the selection comes from "setItemByNumber", the notification is skipped; the
			// lookup stays cancelled either way.
			if(!event.getSourceMethod().equals("setItemByNumber"))
				this.getView().showErrorNotification(errorCode.getMessage());
		}
	}


	protected QFilter buildF7SelectFilter(String key, BeforeF7SelectEvent event)  {
		return null;
	}


	/**
	 * A null value throws instead of returning, so callers can use the result without a null
	 * check.
	 */
	protected Object getValue(String key) {
		Object value = this.getModel().getValue(key);
		if(value==null)
			this.keyNoValue(key);
		return value;
	}

	/**
	 * Unlike getValue, an empty string also counts as missing here.
	 */
	protected String getStrValue(String key) {
		String value = (String) this.getModel().getValue(key);
		if(StringUtils.isEmpty(value))
			this.keyNoValue(key);
		return value;
	}


	protected Object getValue(String key, int index) {
		Object value = this.getModel().getValue(key, index);
		if(value==null)
			this.entryKetNoValue(key, index);
		return value;
	}


	protected String getStrValue(String key, int index) {
		String value = (String) this.getModel().getValue(key, index);
		if(StringUtils.isEmpty(value))
			this.entryKetNoValue(key, index);
		return value;
	}

	/**
	 * The message is built from the property's localized display name plus the row index.
	 * findProperty must resolve the key on the form's entity.
	 */
	private void entryKetNoValue(String key, int index) {
		MainEntityType entityType = this.getModel().getDataEntityType();
		IDataEntityProperty findProperty = entityType.findProperty(key);
		throw new KDBizException(ISMErrorCode.nullValue(
				FormLang.PlsSelectIndex(findProperty.getDisplayName().getLocaleValue(), index)));
	}

	private void keyNoValue(String key) {
		MainEntityType entityType = this.getModel().getDataEntityType();
		IDataEntityProperty findProperty = entityType.findProperty(key);
		throw new KDBizException(ISMErrorCode.nullValue(
				FormLang.plsSelect(findProperty.getDisplayName().getLocaleValue())));
	}

}
