package kd.scmc.ism.example;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.standin.DataFile;
import kd.bos.standin.MemoryStore;
import kd.scmc.ism.mservice.sdk.ISMAppStarter;
import kd.scmc.ism.mservice.settlebill.SettleBillServiceImpl;

/**
 * Does the platform's part for the settle job and no more: starts the app, puts the records of a
 * JSON data file into the store (the platform's database), calls batchGenerateSettleBill for the
 * bill type and source bill ids the file names, and prints the result, then the settlement bills
 * and the settle logs that the run left in the store.
 * <p>
 * The file holds "declare" and "records" as kd.bos.standin.DataFile reads them, and "settle"
 * ({"billType": ..., "billIds": [...]}).
 */
public class SettleExample {
    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: SettleExample <data file.json>");
            System.exit(2);
        }
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8));
        new ISMAppStarter().start();
        DataFile.load(data);
        JSONObject settle = data.getJSONObject("settle");
        List<Long> billIds = settle.getJSONArray("billIds").toJavaList(Long.class);
        Map<String, Object> result = new SettleBillServiceImpl().batchGenerateSettleBill(billIds,
                settle.getString("billType"));
        System.out.println("result: " + JSON.toJSONString(result, SerializerFeature.PrettyFormat));
        for (DynamicObject log : MemoryStore.stored("ism_settlelog")) {
            System.out.println("settle log: " + JSON.toJSONString(show(log), SerializerFeature.PrettyFormat));
            for (DynamicObject row : log.getDynamicObjectCollection("entryentity")) {
                DynamicObject bill = MemoryStore.find(row.getString("settlebilltype"), row.get("settlebillid"));
                if (bill != null) {
                    System.out.println("settlement bill " + row.getString("settlebilltype") + ": "
                            + JSON.toJSONString(show(bill), SerializerFeature.PrettyFormat));
                }
            }
        }
    }

    /** A record as plain maps for printing: references by id and number, entries as row lists. */
    private static Object show(Object value) {
        if (value instanceof DynamicObjectCollection) {
            List<Object> rows = new ArrayList<>();
            for (DynamicObject row : (DynamicObjectCollection) value) {
                rows.add(show(row));
            }
            return rows;
        }
        if (value instanceof DynamicObject) {
            JSONObject shown = new JSONObject(true);
            DynamicObject obj = (DynamicObject) value;
            for (Map.Entry<String, Object> e : obj.getValues().entrySet()) {
                Object v = e.getValue();
                if (v instanceof DynamicObject) {
                    DynamicObject ref = (DynamicObject) v;
                    v = ref.containsProperty("number") ? ref.getPkValue() + " " + ref.getString("number") : ref.getPkValue();
                } else if (v instanceof ILocaleString) {
                    v = ((ILocaleString) v).getLocaleValue();
                } else if (v instanceof Date) {
                    v = new SimpleDateFormat("yyyy-MM-dd").format((Date) v);
                } else {
                    v = show(v);
                }
                if (v != null && !"".equals(v)) {
                    shown.put(e.getKey(), v);
                }
            }
            return shown;
        }
        return value;
    }
}
