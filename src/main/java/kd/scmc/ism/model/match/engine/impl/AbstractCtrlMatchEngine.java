/*
 * Adds a CtrlInfoChecker slot to the base engine so subclasses can pass it to the units they
 * build; it stays null until setCtrlChecker is called.
 */
package kd.scmc.ism.model.match.engine.impl;

import kd.scmc.ism.business.helper.CtrlInfoChecker;
import kd.scmc.ism.model.match.engine.AbstractMatchEngine;
import kd.scmc.ism.model.match.groupstrategy.IMatchGroupStrategy;
import kd.scmc.ism.model.match.unit.AbstractMatchUnit;

public abstract class AbstractCtrlMatchEngine<T extends AbstractMatchUnit> extends AbstractMatchEngine<T> {

    private CtrlInfoChecker ctrlChecker;

    protected AbstractCtrlMatchEngine(IMatchGroupStrategy groupStrategy) {
        super(groupStrategy);
    }

    public void setCtrlChecker(CtrlInfoChecker checker) {
        this.ctrlChecker = checker;
    }

    public CtrlInfoChecker getChecker() {
        return this.ctrlChecker;
    }
}
