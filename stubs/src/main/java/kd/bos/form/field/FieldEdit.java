// Stand-in for the platform class FieldEdit: the control of a field of the page's model.
package kd.bos.form.field;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ISuportClick;

public class FieldEdit extends Control implements ISuportClick {
    public String getFieldKey() {
        return getKey();
    }

    public IDataEntityProperty getProperty() {
        IDataModel model = getView().getModel();
        if (model instanceof AbstractFormDataModel) {
            return ((AbstractFormDataModel) model).findProperty(getFieldKey());
        }
        return model.getDataEntityType().findProperty(getFieldKey());
    }
}
