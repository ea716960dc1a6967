/*
 * Turns match units and match arguments into string keys; equal keys place an argument in a unit's
 * group.
 */
package kd.scmc.ism.model.match.groupstrategy;

import kd.scmc.ism.model.match.entity.MatchArgs;
import kd.scmc.ism.model.match.unit.AbstractMatchUnit;

public interface IMatchGroupStrategy {

    public String buildGroupKey(AbstractMatchUnit unit);

    public String parseToGroupKey(MatchArgs args);
}
