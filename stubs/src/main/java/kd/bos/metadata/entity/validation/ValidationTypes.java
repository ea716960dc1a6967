// Stand-in for the platform class ValidationTypes: a list of validation types.
package kd.bos.metadata.entity.validation;

import java.util.ArrayList;
import java.util.List;

public class ValidationTypes {
    private List<ValidationType> types = new ArrayList<>();

    public List<ValidationType> getTypes() {
        return types;
    }

    public void setTypes(List<ValidationType> types) {
        this.types = types;
    }
}
