/*
 * Turns bill rows into the item list of a multi-select combo control. It also splits a stored
 * comma-joined multi-select value into a list, or falls back to default values when that value is
 * empty. The two static helpers share no state.
 */
package kd.scmc.ism.common.utils.control;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.MulComboEdit;

public class MulComboUtils {

    /**
     * Items are deduplicated by "number": the first row with a given number wins, and its "name"
     * becomes the caption. Rows with a blank number are skipped. For example, rows (A,"001"),
     * (B,"001") and (C,"") give one item "001" captioned A. The control's item list is replaced
     * outright, so an empty collection clears it.
     */
    public static void fillsWithBill(Collection<DynamicObject> billDatas, MulComboEdit mulCombo) {
        List<ComboItem> itemList = new ArrayList<>(billDatas.size());
        Set<String> itemSet = new HashSet<>(billDatas.size());
        for(DynamicObject billData : billDatas) {
            String billName = billData.getString("name");
            String billNum = billData.getString("number");
            if (StringUtils.isBlank(billNum) || itemSet.contains(billNum)) {
                continue;
            }
            itemSet.add(billNum);
            LocaleString caption = new LocaleString(billName);
            ComboItem item = new ComboItem();
            item.setCaption(caption);
            item.setId(billNum);
            item.setValue(billNum);
            itemList.add(item);
        }
        mulCombo.setComboItems(itemList);
    }

    /**
     * An empty combValue returns the defaults as an Arrays.asList view, which has a fixed size, or
     * a new empty list when no defaults are given. Otherwise the value is split on commas and
     * empty pieces are dropped, so ",A,,B," yields [A, B].
     */
    public static List<String> getMultiCombValue(String combValue,String... defaultValues){
        List<String> statusList = new ArrayList<>(6);
        if(StringUtils.isEmpty(combValue)){
            if(defaultValues==null||defaultValues.length==0){
                return statusList;
            }
            statusList=Arrays.asList(defaultValues);
            return statusList;
        }
        String[] status=combValue.split(",");
        for (String sta : status) {
            if (StringUtils.isNotEmpty(sta)) {
                statusList.add(sta);
            }
        }
        return statusList;
    }

}
