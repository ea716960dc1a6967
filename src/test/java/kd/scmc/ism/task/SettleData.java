/*
 * Clears the static store, registry and entity metadata cache, then loads the classpath fixture,
 * so every test starts from the same data.
 */
package kd.scmc.ism.task;

import java.util.Scanner;

import com.alibaba.fastjson.JSON;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.standin.DataFile;
import kd.bos.standin.MemoryStore;
import kd.bos.standin.Registry;

/** Loads settle-data.json (orgs 1001 supplying 1002, plan 9201, source bill 5001) into a cleared store. */
public final class SettleData {
    private SettleData() {
    }

    public static void load() {
        MemoryStore.clear();
        Registry.reset();
        EntityMetadataCache.clear();
        try (Scanner in = new Scanner(SettleData.class.getResourceAsStream("/settle-data.json"), "UTF-8")) {
            // The \A delimiter makes next() return the whole resource as one token.
            DataFile.load(JSON.parseObject(in.useDelimiter("\\A").next()));
        }
    }
}
