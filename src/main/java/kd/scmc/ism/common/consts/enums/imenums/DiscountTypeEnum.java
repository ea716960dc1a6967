/*
 * Maps stored discount-type codes to constants and resolves each one's display name through
 * EnumLang.
 */
package kd.scmc.ism.common.consts.enums.imenums;

import kd.scmc.ism.lang.EnumLang;

public enum DiscountTypeEnum {
	NULL("NULL"),
	DISRATE("A"),
	UNITDIS("B"),
	DISAMT("C");

	private String value;
	
	private DiscountTypeEnum(String value) {
		this.value = value;
	}
	
	public String getName() {
		return EnumLang.getDiscountTypeLang(value);
	}
	
	public String getValue() {
		return value;
	}
	
	/**
	 * Linear scan by stored code; an unknown or null code yields null, not the NULL constant.
	 */
	public static DiscountTypeEnum get(String value) {
		DiscountTypeEnum type = null;
		for(DiscountTypeEnum discountType : DiscountTypeEnum.values()){
			if(discountType.getValue().equals(value)){
				type = discountType;
				break;
			}
		}
		return type;
	}
}
