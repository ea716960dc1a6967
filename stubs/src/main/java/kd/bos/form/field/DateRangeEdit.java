// Stand-in for the platform class DateRangeEdit: one control over a start and an end date field.
package kd.bos.form.field;

public class DateRangeEdit extends FieldEdit {
    private String startDateFieldKey;
    private String endDateFieldKey;

    /** The start date field; by default the control's key with "_startdate". */
    public String getStartDateFieldKey() {
        return startDateFieldKey != null ? startDateFieldKey : getKey() + "_startdate";
    }

    public void setStartDateFieldKey(String startDateFieldKey) {
        this.startDateFieldKey = startDateFieldKey;
    }

    public String getEndDateFieldKey() {
        return endDateFieldKey != null ? endDateFieldKey : getKey() + "_enddate";
    }

    public void setEndDateFieldKey(String endDateFieldKey) {
        this.endDateFieldKey = endDateFieldKey;
    }

    @Override
    public String getFieldKey() {
        return getStartDateFieldKey();
    }
}
