/*
 * Checks whether a business application is present and deployed by loading its record from cache
 * and reading the ISV and deploy status fields. Five shortcut methods run this check for fixed
 * application ids. The class also holds template id constants and a form config lookup.
 */
package kd.scmc.ism.business.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormConfig;
import kd.bos.form.FormMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class MetaDataHelper {

	public static final String INV_ACC_TPL_ID = "10JTRQQE=RN6";
	public static final String SCMC_ACC_TPL_ID = "/N9VKRYPZY6O";
	public static final String INV_BILL_TPL_ID = "=X/BC3OE8DJ";
	public static final String TPL_NUM = "tpl";
	
	protected static final Log log = LogFactory.getLog(MetaDataHelper.class);

	/**
	 * Returns true only when isv equals the fixed value compared below and deploystatus is "2". A
	 * missing record, any other combination of values, or any exception gives false; an
	 * exception's message is logged at info level.
	 */
	public static boolean isBizAppExist(String bizAppId) {
		try {
			DynamicObject obj = BusinessDataServiceHelper.loadSingleFromCache(bizAppId, "bos_devportal_bizapp",
					"isv,deploystatus,visible");
			if (obj == null) {
				return false;
			}
			String isv = obj.getString("isv");
			String deploystatus = obj.getString("deploystatus");
			if ("kingdee".equals(isv) && "2".equals(deploystatus)) {
				// 金蝶正式产品
				return true;
			}
			if ("kingdee".equals(isv) || !"2".equals(deploystatus)) {
				return false;
			}
		} catch (Exception e) {
			log.info(e.getMessage());
			return false;
		}
		return false;
	}
	
	//CAL
	public static boolean isBizAppExistCal() {
		return isBizAppExist("/KIUHEXROK3D");
	}
	
	//AP
	public static boolean isBizAppExistAp() {
		return isBizAppExist("+HKZHSKFXOX");
	}
	
	//AR
	public static boolean isBizAppExistAr() {
		return isBizAppExist("/BBRH+122=39");
	}
	
	//CAS
	public static boolean isBizAppExistCas() {
		return isBizAppExist("d2bb1733000000ac");
	}
	
	//POM
	public static boolean isBizAppExistPom() {
		return isBizAppExist("064+TL0DU6T9");
	}

	/**
	 * Reads the form configuration through FormMetadataCache.
	 */
	public static FormConfig getFormConfig(String formid) {
		return FormMetadataCache.getFormConfig(formid);
	}

}
