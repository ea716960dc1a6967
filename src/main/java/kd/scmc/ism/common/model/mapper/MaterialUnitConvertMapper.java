/*
 * Caches, per material id, a MaterialUnitEntity built from the material's bd_multimeasureunit rows
 * and its base unit from bd_material, and converts quantities through it. A material with no
 * conversion rows gets no entry, so getUnitConvert returns its quantity unchanged.
 */
package kd.scmc.ism.common.model.mapper;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.ism.common.model.entity.MaterialUnitEntity;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.DynamicObjectUtil;

public class MaterialUnitConvertMapper extends AbstractMapper<Long, MaterialUnitEntity> {

	public MaterialUnitConvertMapper() {
	}

	@Override
	protected List<MaterialUnitEntity> handle(Collection<Long> objects) {
		// 查询该物料下的物料转化关系
		Map<Object, DynamicObject> materialUnits = BusinessDataServiceHelper.loadFromCache("bd_multimeasureunit",
				new QFilter("materialid", "in", objects).toArray());
		// When no requested material has conversion rows, nothing is stored, so those ids are
		// queried again on the next get.
		if (CommonUtils.mapIsEmpty(materialUnits))
			return null;
		// 查询该物料的基本单位
		Map<Object, DynamicObject> materialInfo = BusinessDataServiceHelper.loadFromCache("bd_material",
				new QFilter("id", "in", objects).toArray());
		// 将对象放入缓存
		for (DynamicObject materialUnit : materialUnits.values()) {
			long materialId = DynamicObjectUtil.getPkValue(materialUnit.getDynamicObject("materialid"));
			// Rows of one material share one entity: the first row creates it with the base unit,
			// and each row, that first one included, then adds its unit data to it.
			MaterialUnitEntity materialUnitEntity = this.map.get(materialId);
			if (materialUnitEntity == null) {
				DynamicObject materialObj = materialInfo.get(materialId);
				long baseUnitId = DynamicObjectUtil.getPkValue(materialObj.getDynamicObject("baseunit"));
				materialUnitEntity = new MaterialUnitEntity(materialId, baseUnitId);
				this.map.put(materialId, materialUnitEntity);
			}
			materialUnitEntity.addMaterialUnitInfo(materialUnit);
		}
		return null;
	}

	/**
	 * Loads the material on first use through get; without a cached entity the source quantity is
	 * returned unconverted.
	 */
	public BigDecimal getUnitConvert(long materialid, BigDecimal srcQty, long sourceUnit, long targetUnitId) {
		MaterialUnitEntity materialUnitEntity = this.get(materialid);
		if (materialUnitEntity != null)
			return materialUnitEntity.getConvertQty(srcQty, sourceUnit, targetUnitId);
		return srcQty;
	}
}
