// Stand-in for the platform class PreparePropertysEventArgs: the field keys an operation plug-in
// asks to be loaded (the stand-in loads whole records, so the list is only kept).
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;

public class PreparePropertysEventArgs {
    private final List<String> fieldKeys = new ArrayList<>();

    public List<String> getFieldKeys() {
        return fieldKeys;
    }
}
