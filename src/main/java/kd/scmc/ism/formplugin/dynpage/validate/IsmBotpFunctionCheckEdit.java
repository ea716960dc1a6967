/*
 * A diagnostic page that, when the "load" button is clicked, lists function or validation types in
 * the "func" entry according to the code in "funcselecttype". Codes 0 to 3 choose function type
 * catalogues, and codes 4 to 6 choose validation types: the default load, per-extension-package
 * XML resources, or those for the current bill type's app under "unaudit". The entry is cleared
 * and then refilled from whichever list was populated. The bill type for code 6 comes from the
 * inherited getBillType.
 */
package kd.scmc.ism.formplugin.dynpage.validate;

import java.net.URL;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.consts.BOSExtPackage;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.serialization.DcxmlSerializer;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.botp.runtime.ConvertFuncLoader;
import kd.bos.entity.function.BillFuncTypesLoader;
import kd.bos.entity.function.FunctionType;
import kd.bos.entity.function.FunctionTypes;
import kd.bos.metadata.entity.validation.ValidationType;
import kd.bos.metadata.entity.validation.ValidationTypeLoader;
import kd.bos.metadata.entity.validation.ValidationTypes;
import kd.scmc.ism.common.utils.control.FormUtils;

public class IsmBotpFunctionCheckEdit extends AbstractIsmFuncValidateFormPlugin {

	/**
	 * Control key whose click runs functionLoad.
	 */
	private static final String BUTTON_FUNCTION_LOAD = "load";

	@Override
	public void registerListener(EventObject e) {
		this.addClickListeners(BUTTON_FUNCTION_LOAD);
	}

	@Override
	public void click(EventObject e) {
		// Lets the base plugin handle the click before this page dispatches on the key.
		super.click(e);

		String key = FormUtils.getControlEventKey(e);

		switch (key) {
		case BUTTON_FUNCTION_LOAD:
			functionLoad();
			break;
		default:
			break;
		}
	}

	private void functionLoad() {
		// At most one list is filled, so an unmatched or null code just leaves the entry empty.
		List<FunctionType> types = new ArrayList<FunctionType>(32);
		List<ValidationType> typelist = new ArrayList<ValidationType>(32);

		Object value = this.getModel().getValue("funcselecttype");
		if ("0".equals(value)) {
			// Code 0 gives common conversion functions merged with biz-cloud conversion functions.
			types = getFromBotp().getFunctionTypes();
		} else if ("1".equals(value)) {
			types = getFromFormula().getFunctionTypes();
		} else if ("2".equals(value)) {
			types = getBizCloudFromFunc().getFunctionTypes();
		} else if ("3".equals(value)) {
			types = getBizCloudFromBOTP().getFunctionTypes();
		} else if ("4".equals(value)) {
			ValidationTypes vtypes = ValidationTypeLoader.load();
			typelist = vtypes.getTypes();
		} else if ("5".equals(value)) {
			List<IDataEntityType> arrayList = new ArrayList<>();
			arrayList.add(OrmUtils.getDataEntityType(ValidationType.class));
			arrayList.add(OrmUtils.getDataEntityType(ValidationTypes.class));
			DcxmlSerializer ser = new DcxmlSerializer(arrayList);

			// For each extension package number, looks up "/ValidationTypes_" plus its lowercase
			// form plus ".xml" beside ValidationTypes, e.g. "ABC" becomes
			// "/ValidationTypes_abc.xml". Missing resources and null results are skipped, and
			// results from several packages accumulate in one list.
			String[] extPack = BOSExtPackage.getExtPackageNumbers();
			for (String cloudNumber : extPack) {
				URL url = ValidationTypes.class
						.getResource("/ValidationTypes_" + cloudNumber.toLowerCase() + ".xml");
				if (url != null) {
					ValidationTypes t = (ValidationTypes) ser.deserialize(url, null);
					if (t != null) {
						typelist.addAll(t.getTypes());
					}
				}
			}
		} else if ("6".equals(value)) {
			// Needs billtype to be set; the entity's app id, the bill type and the "unaudit" key
			// select the validation types.
			String billType = getBillType();
			String appId = EntityMetadataCache.getDataEntityType(billType).getAppId();
			ValidationTypes vtypes = ValidationTypeLoader.load(appId, billType, "unaudit");
			typelist = vtypes.getTypes();
		}

		// Clearing first makes each click replace the previous listing instead of appending to it.
		this.getModel().deleteEntryData("func");
		if (!types.isEmpty()) {
			// The i-th new row receives the i-th type.
			int[] rowindexes = this.getModel().batchCreateNewEntryRow("func", types.size());
			for (int i = 0; i < rowindexes.length; i++) {
				int rowIndex = rowindexes[i];
				FunctionType type = types.get(i);
				this.getModel().setValue("funcid", type.getId(), rowIndex);
				this.getModel().setValue("funcgroupid", type.getGroupId(), rowIndex);
				this.getModel().setValue("funcname", type.getName(), rowIndex);
				this.getModel().setValue("funcdescript", type.getDesc(), rowIndex);
			}
		}
		if (!typelist.isEmpty()) {
			int[] rowindexes = this.getModel().batchCreateNewEntryRow("func", typelist.size());
			for (int i = 0; i < typelist.size(); i++) {
				int rowIndex = rowindexes[i];
				ValidationType type = typelist.get(i);
				this.getModel().setValue("funcid", type.getId(), rowIndex);
				// The group column holds the app numbers here, because this is how validation
				// types are grouped.
				this.getModel().setValue("funcgroupid", type.getAppNumbers(), rowIndex);
				this.getModel().setValue("funcname", type.getName(), rowIndex);
				this.getModel().setValue("funcdescript", type.getDesc(), rowIndex);
			}
		}
	}

	private FunctionTypes getFromBotp() {
		FunctionTypes functionTypes = FunctionTypes.getCommonFuncs();
		FunctionTypes cloudFunc = ConvertFuncLoader.loadBizCloudFuncTypes();
		// Biz-cloud groups and types are appended onto the object returned by getCommonFuncs.
		functionTypes.getFunctionGroups().addAll(cloudFunc.getFunctionGroups());
		functionTypes.getFunctionTypes().addAll(cloudFunc.getFunctionTypes());
		return functionTypes;
	}

	private FunctionTypes getFromFormula() {
		return FunctionTypes.get();
	}

	private FunctionTypes getBizCloudFromBOTP() {
		return ConvertFuncLoader.loadBizCloudFuncTypes();
	}

	private FunctionTypes getBizCloudFromFunc() {
		return BillFuncTypesLoader.loadBizCloudFuncTypes();
	}
}
