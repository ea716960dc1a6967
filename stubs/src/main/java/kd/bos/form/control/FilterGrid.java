// Stand-in for the platform class FilterGrid: a filter editor over an entity's fields.
package kd.bos.form.control;

import java.util.List;
import java.util.Map;

import kd.bos.entity.filter.FilterCondition;

public class FilterGrid extends Control {
    /** The filter the grid holds. */
    public static class FilterGridState {
        private final FilterCondition filterCondition;

        public FilterGridState(FilterCondition filterCondition) {
            this.filterCondition = filterCondition;
        }

        public FilterCondition getFilterCondition() {
            return filterCondition;
        }
    }

    private String entityNumber;
    private List<Map<String, Object>> filterColumns;
    private FilterCondition value = new FilterCondition();

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public List<Map<String, Object>> getFilterColumns() {
        return filterColumns;
    }

    public void setFilterColumns(List<Map<String, Object>> filterColumns) {
        this.filterColumns = filterColumns;
    }

    public void SetValue(FilterCondition value) {
        this.value = value;
    }

    /**
     * Gives back only what SetValue stored, while the platform's grid reflects the conditions the
     * user edits on the page.
     */
    public FilterGridState getFilterGridState() {
        return new FilterGridState(value);
    }
}
