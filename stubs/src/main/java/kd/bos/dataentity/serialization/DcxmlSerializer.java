// Stand-in for the platform class DcxmlSerializer: writes and reads objects of the known types as JSON.
package kd.bos.dataentity.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.metadata.IDataEntityType;

public class DcxmlSerializer {
    private final List<IDataEntityType> types;

    public DcxmlSerializer(List<IDataEntityType> types) {
        this.types = types;
    }

    /**
     * The baseObject argument goes unused here, and the text is JSON, whereas the platform's
     * serializer writes XML.
     */
    public String serializeToString(Object value, Object baseObject) {
        return JSON.toJSONString(value);
    }

    /** Reads the resource's text as deserializeFromString does. */
    public Object deserialize(URL url, Object baseObject) {
        try (InputStream in = url.openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return deserializeFromString(scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "", baseObject);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Object deserializeFromString(String text, Object baseObject) {
        for (IDataEntityType type : types) {
            try {
                return JSON.parseObject(text, Class.forName(type.getName()));
            } catch (ClassNotFoundException | RuntimeException e) {
                continue;
            }
        }
        return JSON.parse(text);
    }
}
