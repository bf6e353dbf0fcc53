package com.calvatro.basics.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Collection helpers: property extraction by name (bean getters or map keys), grouping and set
 * operations. A null collection counts as empty.
 */
public class Collections3 {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    @SuppressWarnings("unchecked")
    private static <R> R property(Object obj, String propertyName) {
        try {
            return (R) PropertyUtils.getProperty(obj, propertyName);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot read property " + propertyName + " of " + obj, e);
        }
    }

    /** The property of each element, in order (null elements skipped). */
    public static <R> List<R> extractToList(Collection<?> collection, String propertyName) {
        List<R> list = new ArrayList<>();
        if (collection != null) {
            for (Object obj : collection) {
                if (obj != null) {
                    // A null property value is still added, so the list can hold nulls even though
                    // null elements are skipped.
                    list.add(property(obj, propertyName));
                }
            }
        }
        return list;
    }

    /** Like extractToList, without repeated values and without nulls. */
    public static <R> List<R> extractToListWithoutDuplication(Collection<?> collection, String propertyName) {
        // LinkedHashSet keeps the order of first occurrence. Duplicates are judged by equals, so
        // Long 1 and Integer 1 both stay.
        LinkedHashSet<R> set = new LinkedHashSet<>(Collections3.<R>extractToList(collection, propertyName));
        set.remove(null);
        return new ArrayList<>(set);
    }

    /** Elements by the value of a property; a later element with the same key replaces an earlier one. */
    public static <K, V> Map<K, V> extractToMap(Collection<V> collection, String keyPropertyName) {
        Map<K, V> map = new LinkedHashMap<>();
        if (collection != null) {
            for (V obj : collection) {
                if (obj != null) {
                    // A null key is accepted, and LinkedHashMap keeps it as one entry.
                    map.put(property(obj, keyPropertyName), obj);
                }
            }
        }
        return map;
    }

    /**
     * Maps one property to another. A later element with the same key overwrites the earlier one,
     * and null elements are skipped.
     */
    public static <K, R> Map<K, R> extractToMap(Collection<?> collection, String keyPropertyName, String valuePropertyName) {
        Map<K, R> map = new LinkedHashMap<>();
        if (collection != null) {
            for (Object obj : collection) {
                if (obj != null) {
                    map.put(property(obj, keyPropertyName), property(obj, valuePropertyName));
                }
            }
        }
        return map;
    }

    /**
     * Unlike the property variants, this passes null elements to keyFunction, so the function must
     * handle them.
     */
    public static <K, V> Map<K, V> extractToMap(Collection<V> collection, Function<? super V, K> keyFunction) {
        Map<K, V> map = new LinkedHashMap<>();
        if (collection != null) {
            for (V obj : collection) {
                map.put(keyFunction.apply(obj), obj);
            }
        }
        return map;
    }

    /** Elements grouped by the value of a property, each group in the collection's order. */
    public static <K, V> Map<K, List<V>> partitionByProperty(Collection<V> collection, String propertyName) {
        Map<K, List<V>> map = new LinkedHashMap<>();
        if (collection != null) {
            for (V obj : collection) {
                if (obj != null) {
                    // Elements whose property is null are grouped together under the null key.
                    map.computeIfAbsent(property(obj, propertyName), k -> new ArrayList<>()).add(obj);
                }
            }
        }
        return map;
    }

    /** The elements joined by the separator, each by its toString ("" for none). */
    public static String convertToString(Collection<?> collection, String separator) {
        StringBuilder builder = new StringBuilder();
        if (collection != null) {
            for (Object obj : collection) {
                // Checks the builder's length, not the position. An empty first text therefore
                // gets no separator after it: ["", "a"] with "," gives "a". A null element is
                // written as "null".
                if (builder.length() > 0) {
                    builder.append(separator);
                }
                builder.append(obj);
            }
        }
        return builder.toString();
    }

    /** The list without repeated elements, first occurrence kept. */
    public static <T> List<T> getUniqueList(List<T> list) {
        // Always returns a new list, so changes to it never reach the argument.
        return list == null ? new ArrayList<>() : new ArrayList<>(new LinkedHashSet<>(list));
    }

    /** A new list of the elements of a that are also in b. */
    public static <T> List<T> intersection(Collection<T> a, Collection<T> b) {
        List<T> list = new ArrayList<>();
        if (a != null && b != null) {
            for (T element : a) {
                // Order and repeats follow a. For a List b each contains call scans it, so a Set
                // is faster for large inputs.
                if (b.contains(element)) {
                    list.add(element);
                }
            }
        }
        return list;
    }

    /** A new list of the elements of a followed by those of b that a lacks, each once. */
    public static <T> List<T> union(Collection<T> a, Collection<T> b) {
        LinkedHashSet<T> set = new LinkedHashSet<>();
        if (a != null) {
            set.addAll(a);
        }
        if (b != null) {
            set.addAll(b);
        }
        return new ArrayList<>(set);
    }

    /** The list cut into consecutive parts of at most size elements. */
    public static <T> List<List<T>> splitList(List<T> list, int size) {
        List<List<T>> parts = new ArrayList<>();
        if (list != null) {
            // size must be at least 1. With 0, i never advances and parts keep growing; a negative
            // size makes subList throw. For example, 5 elements with size 2 give [a,b], [c,d],
            // [e].
            for (int i = 0; i < list.size(); i += size) {
                // Each part is copied, so later changes to list do not show in the parts.
                parts.add(new ArrayList<>(list.subList(i, Math.min(i + size, list.size()))));
            }
        }
        return parts;
    }

    /** Folds the elements into a result, starting from initial: result = fn(element, result). */
    public static <T, R> R reduce(Collection<T> collection, R initial, BiFunction<T, R, R> fn) {
        R result = initial;
        if (collection != null) {
            for (T element : collection) {
                // The element comes first, then the running result. For example, summing [1,2,3]
                // from 0 gives 6; an empty or null collection gives initial.
                result = fn.apply(element, result);
            }
        }
        return result;
    }
}
