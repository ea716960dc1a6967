/*
 * Registers form plugin listeners on named controls and reads common values from form events. The
 * overloads without a separate form argument require the listener to be an AbstractFormPlugin.
 * They then use that listener both as the listener and as the form in which controls are looked
 * up. Controls that are not found, or that do not support clicks, are skipped rather than
 * reported. The remaining helpers set an F7 list filter, read operation keys and field names from
 * events, and build combo items from a collection.
 */
package kd.scmc.ism.common.utils.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ISuportClick;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

/**
 * 对表单控件，以及菜单控件的操作
 */
public class FormUtils {

	/**
	 * 添加超链控件的点击监听事件
	 * 
	 * @param form     表单插件
	 */
	public static void addHyperClickListener(HyperLinkClickListener listener, final AbstractFormPlugin form,
			final String... gridName) {
		AbstractGrid grid = null;
		for (int i = 0, len = gridName.length; i < len; i++) {
			grid = ((AbstractGrid) form.getControl(gridName[i]));
			// Names with no matching control are skipped silently.
			if (grid != null) {
				grid.addHyperClickListener(listener);
			}
		}
	}

	/**
	 * 添加超链控件的点击监听事件
	 * 
	 * @param form    单据
	 */
	public static void addHyperClickListener(HyperLinkClickListener form, final String... f7Name) {
		// The plugin must extend AbstractFormPlugin, because controls are looked up through it.
		if (!(form instanceof AbstractFormPlugin)) {
			throw new KDBizException(
					String.format(ResManager.loadKDString("%s插件不是kd.bos.form.plugin.AbstractFormPlugin子类，不能使用FormUtils",
							"FormUtils_0", "scmc-im-common"), form.getClass().getSimpleName()));
		}
		addHyperClickListener(form, (AbstractFormPlugin) form, f7Name);
	}

	/**
	 * 添加F7下拉选择处理事件
	 */
	public static void addF7Listener(BeforeF7SelectListener listener, final AbstractFormPlugin form,
			final String... f7Name) {
		BasedataEdit f7 = null;
		for (int i = 0, len = f7Name.length; i < len; i++) {
			f7 = ((BasedataEdit) form.getControl(f7Name[i]));
			// As with the hyperlink overload, missing controls are skipped.
			if (f7 != null) {
				f7.addBeforeF7SelectListener(listener);
			}
		}
	}

	/**
	 * 添加单据主表F7下拉选择处理事件
	 */
	public static void addF7Listener(BeforeF7SelectListener form, final String... f7Name) {
		if (!(form instanceof AbstractFormPlugin)) {
			throw new KDBizException(
					String.format(ResManager.loadKDString("%s插件不是kd.bos.form.plugin.AbstractFormPlugin子类，不能使用FormUtils.addF7Listener",
							"FormUtils_0", "scmc-im-common"), form.getClass().getSimpleName()));
		}
		addF7Listener(form, (AbstractFormPlugin) form, f7Name);
	}

	public static void setF7Filter(BeforeF7SelectEvent e, QFilter filter) {
		// Assumes the F7 opens a list, so the form show parameter is a ListShowParameter; the
		// filter goes onto its list filter parameter.
		ListShowParameter param = (ListShowParameter) e.getFormShowParameter();

		param.getListFilterParameter().setFilter(filter);
	}

	// 返回触发事件的控件标识
	public static String getControlEventKey(final EventObject e) {
		final Control c = (Control) e.getSource();
		return c.getKey();
	}

	/**
	 * 添加按钮, 图片等单击事件
	 */
	public static void addClickListener(final ClickListener form, final String... f7Name) {
		if (!(form instanceof AbstractFormPlugin)) {
			throw new KDBizException(
					String.format(ResManager.loadKDString("%s插件不是kd.bos.form.plugin.AbstractFormPlugin子类，不能使用FormUtils.addClickListener",
							"FormUtils_1", "scmc-im-common"), form.getClass().getSimpleName()));
		}
		AbstractFormPlugin loaclForm = (AbstractFormPlugin) form;
		Control c = null;
		for (int i = 0, len = f7Name.length; i < len; i++) {
			c = loaclForm.getControl(f7Name[i]);

			// Controls that do not implement ISuportClick are skipped without error.
			if (c instanceof ISuportClick) {
				((ISuportClick) c).addClickListener(form);
			}

		}
	}

	public static String getOpKey(final BeforeDoOperationEventArgs e) {
		// The operation key is read from the operate object that is the event's source.
		return ((AbstractOperate) e.getSource()).getOperateKey();
	}

	public static String getOpKey(final AfterDoOperationEventArgs e) {
		return ((AbstractOperate) e.getSource()).getOperateKey();
	}

	public static List<ComboItem> getComboItemFromObj(final DynamicObjectCollection objs, final String captionkey,
			final String valuekey) {
		List<ComboItem> combos = new ArrayList<>(objs.size());
		for (DynamicObject obj : objs) {
			ComboItem customFiter = new ComboItem();
			// The caption is the plain string from captionkey. The value goes through
			// String.valueOf, so a null value becomes the text "null".
			customFiter.setCaption(new LocaleString(obj.getString(captionkey)));
			customFiter.setValue(String.valueOf(obj.get(valuekey)));
			combos.add(customFiter);
		}
		return combos;

	}

	// 返回触发F7的字段名
	public static String getBeforeF7EventKey(final BeforeF7SelectEvent e) {
		// Returns the name of the field property whose F7 fired the event.
		return e.getProperty().getName();

	}

}
