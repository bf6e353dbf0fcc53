// Stand-in for the data of the shop's other services (products, merchants, stores, users, orders, ...): loaded once
// from a JSON file into plain maps (classpath soa-data.json, or the file the setting soa.stub.data-file names), plus
// a record of the requests that only send something (messages, status changes, point changes).
package ody.soa;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class SoaStubData {
    private static volatile String location;
    private static volatile Map<String, Object> data;
    private static final List<Object> SENT = Collections.synchronizedList(new ArrayList<>());

    /** Takes the setting soa.stub.data-file (empty: the classpath file soa-data.json). */
    public SoaStubData(@Value("${soa.stub.data-file:}") String file) {
        useFile(file);
    }

    /** Points the stand-in at another data file (null or empty: the classpath file) and drops what was loaded. */
    public static synchronized void useFile(String file) {
        location = file == null || file.trim().isEmpty() ? null : file.trim();
        data = null;
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> table(String name) {
        Object rows = all().get(name);
        return rows instanceof List ? (List<Map<String, Object>>) rows : new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> section(String name) {
        Object value = all().get(name);
        return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<>();
    }

    /** Requests that only send something, in the order they were sent. */
    public static List<Object> sentRequests() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }

    static void recordSent(Object request) {
        SENT.add(request);
    }

    private static Map<String, Object> all() {
        Map<String, Object> loaded = data;
        if (loaded == null) {
            synchronized (SoaStubData.class) {
                if (data == null) {
                    data = load();
                }
                loaded = data;
            }
        }
        return loaded;
    }

    private static Map<String, Object> load() {
        ObjectMapper mapper = new ObjectMapper();
        TypeReference<LinkedHashMap<String, Object>> type = new TypeReference<LinkedHashMap<String, Object>>() { };
        try {
            if (location != null) {
                return mapper.readValue(new File(location), type);
            }
            try (InputStream in = SoaStubData.class.getClassLoader().getResourceAsStream("soa-data.json")) {
                return in == null ? new LinkedHashMap<>() : mapper.readValue(in, type);
            }
        } catch (Exception e) {
            throw new SoaSdkException("cannot read the SOA stub data " + (location != null ? location : "soa-data.json"), e);
        }
    }
}
