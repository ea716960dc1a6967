/*
 * Converts quantities of one material between measurement units, using the material's base unit
 * and a table of unit conversion rows keyed by unit id. Rows are registered with
 * addMaterialUnitInfo before getConvertQty is called. The base unit needs no row and counts as
 * numerator 1 and denominator 1.
 */
package kd.scmc.ism.common.model.entity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class MaterialUnitEntity
{

    private long materialId = 0;

    private long baseUnit = 0;

    private Map<Long, DynamicObject> unitConvertMap = new HashMap<Long, DynamicObject>(16);

    public MaterialUnitEntity(long materialId, long baseUnit)
    {
        this.materialId = materialId;
        this.baseUnit = baseUnit;
    }

    public long getMaterialId()
    {
        return materialId;
    }

    public void addMaterialUnitInfo(DynamicObject materialUnitObj)
    {
        DynamicObject unit = materialUnitObj.getDynamicObject("measureunitid");
        // A later row for the same unit id replaces the earlier one.
        unitConvertMap.put(unit.getLong("id"), materialUnitObj);
    }

    public BigDecimal getConvertQty(BigDecimal sourceQty, long sourceUnit, long targetUnitId)
    {
        // 换算分子
        BigDecimal srcNumerator = null;
        BigDecimal srcDenominator = null;
        // 源单位为主计量单位
        if (baseUnit == sourceUnit)
        {
            srcNumerator = BigDecimal.ONE;
            srcDenominator = BigDecimal.ONE;
        } else
        {
            DynamicObject tgtUnitObj = unitConvertMap.get(sourceUnit);
            // 源单位不存在于当前物料的换算表中
            if (tgtUnitObj == null)
            {
                // Any unit missing from the table, whether source or target, makes the method
                // return the input quantity unconverted.
                return sourceQty;
            }
            srcNumerator = tgtUnitObj.getBigDecimal("numerator");
            srcDenominator = tgtUnitObj.getBigDecimal("denominator");
        }

        // 目标换算分子
        BigDecimal tgtNumerator = null;
        BigDecimal tgtDenominator = null;
        // 目标单位为主计量单位
        if (baseUnit == targetUnitId)
        {
            tgtNumerator = BigDecimal.ONE;
            tgtDenominator = BigDecimal.ONE;
        } else
        {
            DynamicObject tgtUnitObj = unitConvertMap.get(targetUnitId);
            // 目标单位不存在于当前物料的换算表中
            if (tgtUnitObj == null)
            {
                return sourceQty;
            }
            tgtNumerator = tgtUnitObj.getBigDecimal("numerator");
            tgtDenominator = tgtUnitObj.getBigDecimal("denominator");
        }

        // 计算换算比例,影响因子
        BigDecimal ratio = srcDenominator.multiply(tgtNumerator).divide(
                srcNumerator.multiply(tgtDenominator), 10, RoundingMode.HALF_UP);
        // The ratio is srcDenominator times tgtNumerator over srcNumerator times tgtDenominator,
        // rounded half-up to 10 places. For example, a source row with numerator 1 and denominator
        // 12 and the base unit as target gives a ratio of 12, so 2 becomes 24. The final product
        // is not rescaled.
        return sourceQty.multiply(ratio);

    }

}
