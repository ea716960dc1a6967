/*
 * Builds localized messages for the settlement report forms: a required-field prompt, a
 * virtual-bill deletion hint and confirmation, an empty-result notice and a list of unmapped
 * fields. All text comes from the scmc-ism-form resources through ResManager.
 */
package kd.scmc.ism.lang;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.BillEntityType;
import kd.bos.form.field.FieldEdit;
import kd.scmc.ism.common.utils.CommonUtils;

public class ReportLang {

	/**
	 * The display name of the field control's bound property is passed to %s as returned, not
	 * through getLocaleValue as in noConfigBillFieldMapping.
	 */
	public static String propertyNotEmpty(FieldEdit control) {
		return String.format(ResManager.loadKDString("”%s“不能为空。", "propertyNotEmpty", "scmc-ism-form", new Object[0]), control.getProperty().getDisplayName());
	}

	public static String srcbillNotExistToDeal() {
		return ResManager.loadKDString("请选择 “源单存在” 为 “否” 的数据进行处理 “手工删除虚单”。", "srcbillNotExistToDeal", "scmc-ism-form", new Object[0]);
	}

	public static String noReportData() {
		return ResManager.loadKDString("没有符合条件的数据。", "noReportData", "scmc-ism-form", new Object[0]);
	}

	public static String vbillDeleteCheck() {
		return ResManager.loadKDString("删除选中的虚单后将无法恢复，确定要删除吗？", "vbillDeleteCheck", "scmc-ism-form", new Object[0]);
	}

	public static String noConfigBillFieldMapping(BillEntityType billEntityType, List<IDataEntityProperty> modelProps) {
		// The LinkedHashSet keeps first-seen order and drops repeats, so properties named
		// Material, Qty, Material give "Material", "Qty"; 16 is only the initial capacity.
		Set<String> propNames = new LinkedHashSet<>(16);
		for (IDataEntityProperty property : modelProps) {
			propNames.add(String.format("\"%s\"", property.getDisplayName().getLocaleValue()));
		}
		// Positional slots put the bill type's locale name first and the joined property list
		// second.
		return String.format(ResManager.loadKDString("“%1$s”的结算单据映射配置未配置“%2$s”的字段映射。", "noConfigBillFieldMapping", "scmc-ism-form", new Object[0]), billEntityType.getDisplayName().getLocaleValue(), CommonUtils.transToStr(propNames));
	}

}
