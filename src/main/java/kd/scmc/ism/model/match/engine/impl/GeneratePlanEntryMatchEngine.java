/*
 * Match engine over entry rows of enabled ism_botpconfig records, grouped by
 * EntryMainIdGroupStrategy. Loading is lazy: the first doMatch or getConditionFields call queries
 * the records, flattens them into entry rows through EntryDataLoader and builds a unit for each
 * row, every unit sharing one ConditionFunctionManager. Once getObjects has run, isLoadData keeps
 * later calls from querying again.
 */
package kd.scmc.ism.model.match.engine.impl;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.ism.business.func.ConditionFunctionManager;
import kd.scmc.ism.model.match.engine.AbstractMatchEngine;
import kd.scmc.ism.model.match.entity.MatchArgs;
import kd.scmc.ism.model.match.entity.MatchResult;
import kd.scmc.ism.model.match.groupstrategy.IMatchGroupStrategy;
import kd.scmc.ism.model.match.groupstrategy.impl.EntryMainIdGroupStrategy;
import kd.scmc.ism.model.match.loader.impl.EntryDataLoader;
import kd.scmc.ism.model.match.unit.impl.GeneratePlanMatchUnit;

public class GeneratePlanEntryMatchEngine extends AbstractMatchEngine<GeneratePlanMatchUnit> {

    /**
     * One manager is created per engine and handed to every unit built.
     */
    private ConditionFunctionManager funcManager = ConditionFunctionManager.create();

    /**
     * Set to true inside getObjects, so both lazy entry points load at most once per engine.
     */
    private boolean isLoadData = false;

    protected GeneratePlanEntryMatchEngine(IMatchGroupStrategy groupStrategy) {
        super(groupStrategy);
    }

    @Override
    protected GeneratePlanMatchUnit buildUnit(DynamicObject obj) {
        GeneratePlanMatchUnit unit = GeneratePlanMatchUnit.build(obj);
        unit.setFuncManager(funcManager);
        return unit;
    }

    @Override
    public MatchResult<GeneratePlanMatchUnit> doMatch(MatchArgs args) {
        // Loads on the first call only; later calls go straight to matching.
        if (!isLoadData) {
            this.loadObjs(getObjects());
        }

        return super.doMatch(args);
    }

    /**
     * Nothing is queried here; records are read on first use.
     */
    public static GeneratePlanEntryMatchEngine build() {
        return new GeneratePlanEntryMatchEngine(new EntryMainIdGroupStrategy());
    }

    private Collection<DynamicObject> getObjects() {
        QFilter filter = new QFilter("enable", "=", Boolean.TRUE);

        Map<Object, DynamicObject> generatePlans = BusinessDataServiceHelper.loadFromCache(
                "ism_botpconfig",
                filter.toArray());
        isLoadData = true;
        // The lookup passes the ism_botpconfig records and the entry name botpconfig to
        // EntryDataLoader, whose rows become the units.
        return EntryDataLoader.build(generatePlans.values(), "botpconfig").getObjects();
    }

    /**
     * Returns the union of dimension keys of every grouped unit across all groups, loading the
     * data first if needed.
     */
    public Set<String> getConditionFields(String sourceEntity) {
        if (!isLoadData) {
            this.loadObjs(getObjects());
        }

        Set<String> values = new HashSet<>(16);
        Map<String, List<GeneratePlanMatchUnit>> units = this.getUnits();
        for (List<GeneratePlanMatchUnit> unitList : units.values()) {
            for (GeneratePlanMatchUnit unit : unitList) {
                values.addAll(unit.getDimKeys());
            }
        }
        return values;
    }
}
