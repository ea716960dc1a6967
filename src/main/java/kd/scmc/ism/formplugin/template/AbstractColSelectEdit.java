/*
 * Helpers for column-selection forms. One writes a picked field's id and text into the current
 * "entryentity" row. The other takes the last segment of a dotted field path.
 */
package kd.scmc.ism.formplugin.template;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.events.ClosedCallBackEvent;

import org.apache.commons.lang.StringUtils;

public class AbstractColSelectEdit extends AbstractISMBaseFormPlugin {


    /**
     * 单据字段选择CB
     * @param closedCallBackEvent
     */
    protected void setBillField(ClosedCallBackEvent closedCallBackEvent, String resultKey, String resultName) {
        // The return data is a JSON array string. Only element 0 is read: its "id" goes to
        // resultKey and its "text" to resultName. Null or empty return data, or an empty array,
        // changes nothing, and an empty key name skips that write.
        String selectField = (String)closedCallBackEvent.getReturnData();
        if (StringUtils.isNotEmpty(selectField)) {
            JSONArray array = JSON.parseArray(selectField);
            if(array.isEmpty())
                return;
            JSONObject jsonObject = array.getJSONObject(0);
            IDataModel model = this.getModel();
            int rowIndex = model.getEntryCurrentRowIndex("entryentity");
            if(StringUtils.isNotEmpty(resultKey)) {
                model.setValue(resultKey, jsonObject.getString("id"), rowIndex);
            }
            if(StringUtils.isNotEmpty(resultName)) {
                model.setValue(resultName, jsonObject.getString("text"), rowIndex);
            }

        }
    }

    /**
     * The key is split on dots and the last part is returned for one to three parts: "a.b.c" gives
     * "c" and "a.b" gives "b". With four or more parts, as in "a.b.c.d", the whole input comes
     * back unchanged.
     */
    public String getFieldKey(String resultKey) {
        String[] key = resultKey.split("\\.");
        String fieldKey = null;
        if (key.length==1) {
            fieldKey = key[0];
        }else if(key.length==2) {
            fieldKey =  key[1];
        }else if(key.length==3) {
            fieldKey = key[2];
        }else {
            fieldKey = resultKey;
        }
        return fieldKey;
    }
}
