// Stand-in for the platform's product loading cache (com.calvatro.project.support.generalcache.loadingcache
// .LoadingProductCache): products are kept in memory for a short while under the name of the loader that
// fetched them; only the ids not cached go to the loader.
package com.calvatro.project.support.generalcache.loadingcache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Function;

public class LoadingProductCache {

    private static final long TTL_MILLIS = 60_000L;
    private static final Map<String, Object[]> CACHE = new ConcurrentHashMap<>();

    private String name = "default";
    private BiFunction<List<Long>, List<String>, ? extends List<?>> loader;

    public static LoadingProductCache newLoadingCache() {
        return new LoadingProductCache();
    }

    /** Names the cache and gives the loader, called with the missing ids and the wanted fields (none here). */
    public LoadingProductCache extend(String name, BiFunction<List<Long>, List<String>, ? extends List<?>> loader) {
        this.name = name;
        this.loader = loader;
        return this;
    }

    /** The products of the ids (in their order, missing ones left out); idOf gives a product's id. */
    @SuppressWarnings("unchecked")
    public <R> List<R> list(List<Long> ids, Function<R, ?> idOf) {
        List<R> result = new ArrayList<>();
        if (ids == null || ids.isEmpty()) {
            return result;
        }
        long now = System.currentTimeMillis();
        List<Long> missing = new ArrayList<>();
        for (Long id : ids) {
            Object[] entry = CACHE.get(name + ":" + id);
            if ((entry == null || (long) entry[1] < now) && !missing.contains(id)) {
                missing.add(id);
            }
        }
        if (!missing.isEmpty() && loader != null) {
            List<?> loaded = loader.apply(missing, null);
            if (loaded != null) {
                for (Object item : loaded) {
                    Object id = item == null ? null : idOf.apply((R) item);
                    if (id != null) {
                        CACHE.put(name + ":" + id, new Object[] {item, now + TTL_MILLIS});
                    }
                }
            }
        }
        for (Long id : ids) {
            Object[] entry = CACHE.get(name + ":" + id);
            if (entry != null) {
                result.add((R) entry[0]);
            }
        }
        return result;
    }
}
