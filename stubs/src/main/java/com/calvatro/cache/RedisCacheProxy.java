// Stand-in for the platform's Redis cache client: an in-memory cache with expiry (per key, in minutes
// or seconds as the method says), counters and hashes. Serializable values are stored as copies, as
// Redis would store them; other values by reference.
package com.calvatro.cache;

import org.apache.commons.lang3.SerializationException;
import org.apache.commons.lang3.SerializationUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RedisCacheProxy {
    private static final long NEVER = Long.MAX_VALUE;
    private final Map<String, Entry> entries = new ConcurrentHashMap<>();

    private static final class Entry {
        final Object value;
        volatile long expiresAt;

        Entry(Object value, long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }
    }

    public boolean put(String key, Object value) {
        return putWithSecond(key, value, 0);
    }

    public boolean put(String key, Object value, int expireMins) {
        return putWithSecond(key, value, expireMins * 60L);
    }

    /** Stores the value for the given seconds (0 or less: without expiry). */
    public boolean putWithSecond(String key, Object value, long seconds) {
        entries.put(key, new Entry(copy(value), deadline(seconds)));
        return true;
    }

    /** Stores the value only when the key is absent (a lock); true when it was stored. */
    public boolean add(String key, Object value, int expireMins) {
        Entry fresh = new Entry(copy(value), deadline(expireMins * 60L));
        boolean[] added = {false};
        entries.compute(key, (k, old) -> {
            if (old != null && !expired(old)) {
                return old;
            }
            added[0] = true;
            return fresh;
        });
        return added[0];
    }

    public Object get(String key) {
        Entry entry = live(key);
        return entry == null ? null : copy(entry.value);
    }

    public Map<String, Object> getMulti(String[] keys) {
        Map<String, Object> result = new HashMap<>();
        for (String key : keys) {
            Object value = get(key);
            if (value != null) {
                result.put(key, value);
            }
        }
        return result;
    }

    public boolean exists(String key) {
        return live(key) != null;
    }

    public void remove(String key) {
        entries.remove(key);
    }

    /** Sets the key's time to live in seconds; false when the key does not exist. */
    public boolean expire(String key, int seconds) {
        Entry entry = live(key);
        if (entry == null) {
            return false;
        }
        entry.expiresAt = deadline(seconds);
        return true;
    }

    public Long incr(String key, long delta) {
        Entry entry = entries.compute(key, (k, old) -> {
            long current = old == null || expired(old) ? 0L : ((Number) old.value).longValue();
            return new Entry(current + delta, old == null || expired(old) ? NEVER : old.expiresAt);
        });
        return (Long) entry.value;
    }

    public Long decr(String key, long delta) {
        return incr(key, -delta);
    }

    /** The counter's value, or null when it does not exist. */
    public Long getCounter(String key) {
        Entry entry = live(key);
        return entry == null ? null : ((Number) entry.value).longValue();
    }

    public void hSet(String key, String field, Object value) {
        hash(key, true).put(field, copy(value));
    }

    public Object hGet(String key, String field) {
        Map<String, Object> hash = hash(key, false);
        return hash == null ? null : copy(hash.get(field));
    }

    public void hDel(String key, String... fields) {
        Map<String, Object> hash = hash(key, false);
        if (hash != null) {
            for (String field : fields) {
                hash.remove(field);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> hash(String key, boolean create) {
        Entry entry = live(key);
        if (entry == null && create) {
            entry = entries.computeIfAbsent(key, k -> new Entry(new ConcurrentHashMap<String, Object>(), NEVER));
        }
        return entry == null ? null : (Map<String, Object>) entry.value;
    }

    private Entry live(String key) {
        Entry entry = entries.get(key);
        if (entry != null && expired(entry)) {
            entries.remove(key, entry);
            return null;
        }
        return entry;
    }

    private static boolean expired(Entry entry) {
        return System.currentTimeMillis() >= entry.expiresAt;
    }

    private static long deadline(long seconds) {
        return seconds <= 0 ? NEVER : System.currentTimeMillis() + seconds * 1000L;
    }

    private static Object copy(Object value) {
        if (value instanceof Serializable && !(value instanceof String) && !(value instanceof Number)
                && !(value instanceof Boolean)) {
            try {
                return SerializationUtils.clone((Serializable) value);
            } catch (SerializationException e) {
                return value; // holds something not serializable: kept by reference
            }
        }
        return value;
    }
}
