/*
 * Combines a main setter with an optional backup. The backup's value is used only when the main
 * setter yields null, and the parameter keys of both are merged so callers supply everything
 * either one may read.
 */
package kd.scmc.ism.model.vs.impl;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.scmc.ism.model.vs.IValueSetter;

public class BackUpValueSetter implements IValueSetter {

    private final IValueSetter mainVs;
    /**
     * backupVs may be null, but mainVs must be non-null because every method calls it.
     */
    private final IValueSetter backupVs;

    public BackUpValueSetter(IValueSetter mainfristVs, IValueSetter backupVs) {
        this.mainVs = mainfristVs;
        this.backupVs = backupVs;
    }

    @Override
    public Set<String> getParamKey() {
        Set<String> paramKeys = new HashSet<>(16);
        paramKeys.addAll(mainVs.getParamKey());
        if (backupVs != null) {
            paramKeys.addAll(backupVs.getParamKey());
        }
        return paramKeys;
    }

    @Override
    public Object getValue(Map<String, Object> params) {
        Object value = mainVs.getValue(params);
        if (value == null && backupVs != null) {
            value = backupVs.getValue(params);
        }
        return value;
    }

}
