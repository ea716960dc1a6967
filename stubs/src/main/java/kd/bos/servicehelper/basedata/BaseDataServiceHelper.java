// Stand-in for the platform class BaseDataServiceHelper, answering from store records:
// - "bd_exrate_tree" (exctable, cur, orgcur, excval, effectdate, quotetype): 1 cur = excval orgcur
//   in table exctable from effectdate on (the latest effectdate on or before the date wins; none
//   means always); quotetype true marks an indirect quote.
// - the company's "bos_org" record: basecurrency and exratetable (its accounting info).
// - "bd_multimeasureunit" (materialid, measureunitid, numerator, denominator) against the
//   material's "bd_material" baseunit, as the plug-in's own MaterialUnitEntity reads them.
package kd.bos.servicehelper.basedata;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.standin.MemoryStore;

public class BaseDataServiceHelper {
    /** The rate that turns an amount in the source currency into the target currency, or null. */
    public static BigDecimal getExchangeRate(Long exRateTableId, Long srcCurrencyId, Long destCurrencyId, Date date) {
        DynamicObject rate = findRate(MemoryStore.toLong(exRateTableId), MemoryStore.toLong(srcCurrencyId),
                MemoryStore.toLong(destCurrencyId), date);
        return rate == null ? null : rate.getBigDecimal("excval");
    }

    /** {"exchangeRate": rate or null, "quoteType": true for an indirect quote}. */
    public static Map<String, Object> getExchangeRateMap(long srcCurrencyId, long destCurrencyId, long exRateTableId,
            Date date) {
        DynamicObject rate = findRate(exRateTableId, srcCurrencyId, destCurrencyId, date);
        Map<String, Object> result = new HashMap<>();
        result.put("exchangeRate", rate == null ? null : rate.getBigDecimal("excval"));
        result.put("quoteType", rate != null && rate.getBoolean("quotetype"));
        return result;
    }

    private static DynamicObject findRate(long table, long src, long dest, Date date) {
        DynamicObject found = null;
        for (DynamicObject rate : MemoryStore.select("bd_exrate_tree", null)) {
            Date effect = rate.getDate("effectdate");
            if (MemoryStore.toLong(rate.get("exctable")) != table || MemoryStore.toLong(rate.get("cur")) != src
                    || MemoryStore.toLong(rate.get("orgcur")) != dest
                    || effect != null && date != null && effect.after(date)) {
                continue;
            }
            Date foundEffect = found == null ? null : found.getDate("effectdate");
            if (found == null || effect != null && (foundEffect == null || effect.after(foundEffect))) {
                found = rate;
            }
        }
        return found;
    }

    /** {"baseCurrencyID", "exchangeRateTableID"} of a company, from its bos_org record; empty if none. */
    public static Map<String, Long> getBaseAccountingInfo(Long companyId) {
        Map<String, Long> info = new HashMap<>();
        DynamicObject company = companyId == null ? null : MemoryStore.find("bos_org", companyId);
        if (company != null && company.get("basecurrency") != null) {
            info.put("baseCurrencyID", MemoryStore.toLong(company.get("basecurrency")));
            info.put("exchangeRateTableID", MemoryStore.toLong(company.get("exratetable")));
        }
        return info;
    }

    /**
     * The conversion from one unit of a material to another (1 source unit = numerator/denominator
     * target units), or null when either unit has no conversion for the material.
     */
    public static DynamicObject getMUConv(Long materialId, Long srcUnitId, Long desUnitId) {
        BigDecimal[] src = toBase(materialId, srcUnitId);
        BigDecimal[] des = toBase(materialId, desUnitId);
        if (src == null || des == null) {
            return null;
        }
        DynamicObject conv = new DynamicObject(EntityMetadataCache.getDataEntityType("bd_measureunitconv"));
        conv.set("numerator", src[1].multiply(des[0]));
        conv.set("denominator", src[0].multiply(des[1]));
        return conv;
    }

    /** (numerator, denominator) of a unit against the material's base unit. */
    private static BigDecimal[] toBase(Long materialId, Long unitId) {
        DynamicObject material = materialId == null ? null : MemoryStore.find("bd_material", materialId);
        if (material != null && MemoryStore.toLong(material.get("baseunit")) == MemoryStore.toLong(unitId)) {
            return new BigDecimal[] { BigDecimal.ONE, BigDecimal.ONE };
        }
        for (DynamicObject unit : MemoryStore.select("bd_multimeasureunit", null)) {
            if (MemoryStore.toLong(unit.get("materialid")) == MemoryStore.toLong(materialId)
                    && MemoryStore.toLong(unit.get("measureunitid")) == MemoryStore.toLong(unitId)) {
                return new BigDecimal[] { unit.getBigDecimal("numerator"), unit.getBigDecimal("denominator") };
            }
        }
        return null;
    }
}
