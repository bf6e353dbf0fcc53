// Stand-in for the remote-service SDK's DeepCopier: deep-copies beans (and lists of beans) into other classes by
// property name, through Jackson (fields are read and written, unknown properties skipped, dates as text in
// yyyy-MM-dd HH:mm:ss). Where the two sides do
// not convert (mismatched property types), it falls back to Spring's shallow BeanUtils.copyProperties.
package ody.soa.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TimeZone;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import org.springframework.beans.BeanUtils;

public final class DeepCopier {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(DeserializationFeature.FAIL_ON_NULL_FOR_PRIMITIVES, false)
            .configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(MapperFeature.PROPAGATE_TRANSIENT_MARKER, true)
            .setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
            .setTimeZone(TimeZone.getDefault());

    private DeepCopier() {
    }

    public static ObjectMapper mapper() {
        return MAPPER;
    }

    public static <T> List<T> copy(Collection<?> source, Class<T> type) {
        if (source == null) {
            return null;
        }
        List<T> out = new ArrayList<>(source.size());
        for (Object item : source) {
            out.add(copy(item, type));
        }
        return out;
    }

    public static <T> T copy(Object source, Class<T> type) {
        if (source == null) {
            return null;
        }
        try {
            return MAPPER.convertValue(source, type);
        } catch (IllegalArgumentException e) {
            T target = BeanUtils.instantiateClass(type);
            BeanUtils.copyProperties(source, target);
            return target;
        }
    }

    /** Copies the source's properties onto an existing target (properties the source lacks stay as they are). */
    public static void copyInto(Object source, Object target) {
        if (source == null || target == null) {
            return;
        }
        try {
            MAPPER.updateValue(target, source);
        } catch (Exception e) {
            BeanUtils.copyProperties(source, target);
        }
    }
}
