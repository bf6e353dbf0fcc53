// Stand-in for the SQL builder behind the platform's base DAO: builds the SQL of BaseDao from the mapper's PO type
// (found through ProviderContext) and the parameter object; every value is bound as a #{...} parameter.
package com.calvatro.db.mybatis;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.util.TypeUtils;

import org.apache.ibatis.builder.annotation.ProviderContext;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;

public class BaseSqlProvider {

    private static final Map<Class<?>, Class<?>> PO_TYPES = new ConcurrentHashMap<>();

    static Class<?> poType(ProviderContext context) {
        return PO_TYPES.computeIfAbsent(context.getMapperType(), mapper -> {
            Class<?> po = findPoType(mapper);
            if (po == null) {
                throw new IllegalStateException(mapper + " does not extend BaseDao<PO>");
            }
            return po;
        });
    }

    private static Class<?> findPoType(Class<?> mapper) {
        for (Type type : mapper.getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == BaseDao.class) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                return arg instanceof Class ? (Class<?>) arg : null;
            }
            Class<?> raw = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
            if (BaseDao.class.isAssignableFrom(raw)) {
                Class<?> po = findPoType(raw);
                if (po != null) {
                    return po;
                }
            }
        }
        return null;
    }

    static String table(Class<?> po) {
        return AbstractQueryFilterParam.column(po.getSimpleName().replaceAll("PO$", ""));
    }

    /** The PO's column fields: non-static, non-transient fields of plain value types, a subclass's field hiding its parent's. */
    public static List<Field> fields(Class<?> po) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = po; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                Class<?> t = f.getType();
                boolean plain = t.isPrimitive() || Number.class.isAssignableFrom(t) || t == String.class || t == Boolean.class
                    || Date.class.isAssignableFrom(t) || t.isEnum() || t == byte[].class || t.getName().startsWith("java.time.");
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isSynthetic() && plain
                    && fields.stream().noneMatch(other -> other.getName().equals(f.getName()))) {
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static Set<String> columns(Class<?> po) {
        Set<String> cols = new LinkedHashSet<>();
        fields(po).forEach(f -> cols.add(AbstractQueryFilterParam.column(f.getName())));
        return cols;
    }

    private static String prefixed(String alias, String column) {
        return alias == null || column.contains(".") ? column : alias + "." + column;
    }

    private static String from(AbstractQueryFilterParam<?> p, Class<?> po) {
        return " FROM " + table(po) + (p.getAlias() == null ? "" : " " + p.getAlias());
    }

    private static String selectList(AbstractQueryFilterParam<?> p) {
        StringJoiner cols = new StringJoiner(", ");
        List<String> fields = new ArrayList<>(p.getSelects());
        p.getAliases().keySet().stream().filter(f -> !fields.contains(f)).forEach(fields::add);
        for (String f : fields) {
            String col = AbstractQueryFilterParam.column(f);
            String label = p.getAliases().get(f);
            cols.add(prefixed(p.getAlias(), col) + (label == null ? "" : " AS " + label));
        }
        if (p.getSelects().isEmpty()) {
            cols.add(p.getAlias() == null ? "*" : p.getAlias() + ".*");
        }
        return cols.toString();
    }

    static String where(AbstractQueryFilterParam<?> p, String alias) {
        StringJoiner and = new StringJoiner(" AND ", " WHERE ", "");
        and.setEmptyValue("");
        List<AbstractQueryFilterParam.Condition> conditions = p.getConditions();
        for (int i = 0; i < conditions.size(); i++) {
            AbstractQueryFilterParam.Condition c = conditions.get(i);
            String col = prefixed(alias, c.getColumn());
            String path = "conditions[" + i + "].";
            if (c.getValues() != null) {
                if (c.getValues().isEmpty()) {
                    and.add(c.getOp().equals("IN") ? "1 = 0" : "1 = 1");
                    continue;
                }
                StringJoiner in = new StringJoiner(", ", col + " " + c.getOp() + " (", ")");
                for (int j = 0; j < c.getValues().size(); j++) {
                    in.add("#{" + path + "values[" + j + "]}");
                }
                and.add(in.toString());
            } else if (c.getOp().startsWith("IS")) {
                and.add(col + " " + c.getOp());
            } else if (c.getOp().equals("LIKE")) {
                and.add(col + " LIKE CONCAT('%', #{" + path + "value}, '%')");
            } else {
                and.add(col + " " + c.getOp() + " #{" + path + "value}");
            }
        }
        return and.toString();
    }

    private static String orderAndLimit(AbstractQueryFilterParam<?> p) {
        StringJoiner order = new StringJoiner(", ", " ORDER BY ", "");
        order.setEmptyValue("");
        p.getOrders().forEach(o -> order.add(prefixed(p.getAlias(), o[0]) + " " + o[1]));
        String limit = p.getRows() == null ? "" : " LIMIT #{rows}" + (p.getOffset() == null ? "" : " OFFSET #{offset}");
        return order + limit;
    }

    public String list(AbstractQueryFilterParam<?> p, ProviderContext context) {
        Class<?> po = poType(context);
        return "SELECT " + selectList(p) + from(p, po) + where(p, p.getAlias()) + orderAndLimit(p);
    }

    public String get(AbstractQueryFilterParam<?> p, ProviderContext context) {
        return list(p, context) + (p.getRows() == null ? " LIMIT 1" : "");
    }

    public String count(AbstractQueryFilterParam<?> p, ProviderContext context) {
        Class<?> po = poType(context);
        return "SELECT COUNT(*)" + from(p, po) + where(p, p.getAlias());
    }

    public String delete(AbstractQueryFilterParam<?> p, ProviderContext context) {
        return "DELETE FROM " + table(poType(context)) + where(p, null);
    }

    /** A statement that changes nothing, for empty batches and updates without fields. */
    private static String noChange(Class<?> po) {
        String col = columns(po).stream().findFirst().orElse("id");
        return "UPDATE " + table(po) + " SET " + col + " = " + col + " WHERE 1 = 0";
    }

    public String add(InsertParam<?> p, ProviderContext context) {
        Class<?> po = poType(context);
        MetaObject meta = SystemMetaObject.forObject(p.getEntity());
        StringJoiner cols = new StringJoiner(", ", " (", ")");
        StringJoiner values = new StringJoiner(", ", " VALUES (", ")");
        for (Field f : fields(po)) {
            if (meta.hasGetter(f.getName()) && meta.getValue(f.getName()) != null) {
                cols.add(AbstractQueryFilterParam.column(f.getName()));
                values.add("#{entity." + f.getName() + "}");
            }
        }
        return "INSERT INTO " + table(po) + cols + values;
    }

    public String batchAdd(BatchInsertParam<?> p, ProviderContext context) {
        Class<?> po = poType(context);
        if (p.getList().isEmpty()) {
            return noChange(po);
        }
        List<Field> fields = fields(po);
        StringJoiner cols = new StringJoiner(", ", " (", ")");
        fields.forEach(f -> cols.add(AbstractQueryFilterParam.column(f.getName())));
        StringJoiner rows = new StringJoiner(", ", " VALUES ", "");
        for (int i = 0; i < p.getList().size(); i++) {
            StringJoiner values = new StringJoiner(", ", "(", ")");
            MetaObject meta = SystemMetaObject.forObject(p.getList().get(i));
            for (Field f : fields) {
                values.add(meta.hasGetter(f.getName()) ? "#{list[" + i + "]." + f.getName() + "}" : "NULL");
            }
            rows.add(values.toString());
        }
        return "INSERT INTO " + table(po) + cols + rows;
    }

    public String update(UpdateParam<?> p, ProviderContext context) {
        Class<?> po = poType(context);
        MetaObject meta = SystemMetaObject.forObject(p.getEntity());
        StringJoiner sets = new StringJoiner(", ", " SET ", "");
        for (Field f : fields(po)) {
            if (f.getName().equals("id") || !meta.hasGetter(f.getName()) || p.isIgnoreNull() && meta.getValue(f.getName()) == null) {
                continue;
            }
            sets.add(AbstractQueryFilterParam.column(f.getName()) + " = #{entity." + f.getName() + "}");
        }
        if (sets.length() == " SET ".length()) {
            return noChange(po);
        }
        return "UPDATE " + table(po) + sets + where(p, null);
    }

    public String batchUpdate(BatchUpdateParam<?> p, ProviderContext context) {
        Class<?> po = poType(context);
        if (p.getList().isEmpty() || p.getUpdateFields().isEmpty()) {
            return noChange(po);
        }
        String key = AbstractQueryFilterParam.column(p.getEqField());
        String keyProp = camel(p.getEqField());
        StringJoiner sets = new StringJoiner(", ", " SET ", "");
        for (String field : p.getUpdateFields()) {
            String col = AbstractQueryFilterParam.column(field);
            StringBuilder cases = new StringBuilder(col).append(" = CASE");
            for (int i = 0; i < p.getList().size(); i++) {
                cases.append(" WHEN ").append(key).append(" = #{list[").append(i).append("].").append(keyProp)
                    .append("} THEN #{list[").append(i).append("].").append(camel(field)).append('}');
            }
            sets.add(cases.append(" ELSE ").append(col).append(" END"));
        }
        StringJoiner in = new StringJoiner(", ", " WHERE " + key + " IN (", ")");
        for (int i = 0; i < p.getList().size(); i++) {
            in.add("#{list[" + i + "]." + keyProp + "}");
        }
        return "UPDATE " + table(po) + sets + in;
    }

    static String camel(String field) {
        if (!field.contains("_")) {
            return field;
        }
        StringBuilder sb = new StringBuilder();
        boolean up = false;
        for (char ch : field.toLowerCase().toCharArray()) {
            if (ch == '_') {
                up = sb.length() > 0;
            } else {
                sb.append(up ? Character.toUpperCase(ch) : ch);
                up = false;
            }
        }
        return sb.toString();
    }

    /** Turns rows (column label to value) into objects of the result class; labels are matched as camelCase fields. */
    @SuppressWarnings("unchecked")
    public static <R> List<R> toResults(List<Map<String, Object>> rows, Class<R> resultClass) {
        List<R> results = new ArrayList<>(rows.size());
        for (Map<String, Object> row : rows) {
            if (row == null) {
                results.add(null);
                continue;
            }
            Map<String, Object> bean = new HashMap<>();
            row.forEach((k, v) -> bean.put(camel(k), v));
            if (resultClass == null || Map.class.isAssignableFrom(resultClass)) {
                results.add((R) bean);
            } else if (resultClass == String.class || Number.class.isAssignableFrom(resultClass) || resultClass == BigDecimal.class) {
                results.add(TypeUtils.cast(row.values().stream().findFirst().orElse(null), resultClass, null));
            } else {
                results.add(TypeUtils.castToJavaBean(bean, resultClass));
            }
        }
        return results;
    }
}
