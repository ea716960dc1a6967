/*
 * Selects fields whose type is compatible with one target property given at construction.
 * filterEntryPro drops link entries. filterPro dispatches on the kind of target: item-class
 * targets accept any base-data field, and flex targets accept flex fields. Base-data targets go
 * through checkBaseDataProp. Any other target accepts fields that share one of the listed parent
 * property classes, or that have exactly the same class.
 */
package kd.scmc.ism.common.selectstrategy;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntryType;
import kd.bos.entity.LinkEntryType;
import kd.bos.entity.property.AmountProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.ItemClassProp;
import kd.bos.entity.property.MaterielProp;
import kd.bos.entity.property.QtyProp;
import kd.bos.entity.property.TextProp;

/**
 * 用于根据指定数据类型,选择合适的字段
 */
public class TypeSelectStategy extends SimpleStrategy {
	
	/**
	 * 目标字段类型
	 */
	private IDataEntityProperty property;

	public TypeSelectStategy(IDataEntityProperty property) {
		this.property = property;
	}

	@Override
	public boolean filterEntryPro(EntryType pro) {
		// The class comparison is exact, so only LinkEntryType itself is excluded, not its
		// subclasses.
		if(pro.getClass().equals(LinkEntryType.class)) {
			return false;
		}
		return true;
	}
	
	/**
	 * 比较类型用的父类列表,如果是相同的类型就选择
	 */
	private static final Class<?>[] superClass = new Class[] {AmountProp.class,IntegerProp.class,QtyProp.class,TextProp.class,DateTimeProp.class};

	@Override
	public boolean filterPro(IDataEntityProperty pro) {
		boolean isfilter = false;
		// Checked first, so an item-class target accepts every base-data field without comparing
		// entity ids.
		if(property instanceof ItemClassProp) {
			return pro instanceof BasedataProp;
		}
		//特殊处理
		if(property instanceof FlexProp) {
			return pro instanceof FlexProp;
		}
		if(property instanceof BasedataProp) {
			BasedataProp targetPro = (BasedataProp) property;
			isfilter = checkBaseDataProp(targetPro, pro);
		}else {
			// 如果不是基础资料,比较互相之间是否是同级类型,或者类型相同
			if(isSameSuperClass(property,pro,superClass)) {
				isfilter = true;
			}else {
				isfilter = pro.getClass().equals(property.getClass());
			}
		}
		return isfilter;
	}

	private boolean checkBaseDataProp(BasedataProp targetPro, IDataEntityProperty pro) {
		// 物料多版本属性也要显示
		if(pro instanceof ItemClassProp) {
			return true;
		}
		// A material field matches only a material target, even when a plain base-data target
		// names the same entity.
		if(pro instanceof MaterielProp) {
			return targetPro instanceof MaterielProp;
		}
		// Two plain base-data fields match only when both point to the same base entity.
		if(pro instanceof BasedataProp) {
			String baseEntityId = targetPro.getBaseEntityId();
			BasedataProp sourceProp = (BasedataProp) pro;
			String sourceEntityId = sourceProp.getBaseEntityId();
			return baseEntityId.equals(sourceEntityId);
		}
		
		return false;
	}

	private boolean isSameSuperClass(Object targetProp,Object sourceProp,Class<?>...classes ) {
		Class<?> targetClass = targetProp.getClass();
		Class<?> sourceClass = sourceProp.getClass();
		for (Class<?> clazz : classes) {
			// Both classes must sit under the same listed class; the loop returns at the first
			// such class.
			if(clazz.isAssignableFrom(targetClass) && clazz.isAssignableFrom(sourceClass)) {
				return true;
			}
		}
		return false;
	}

}
