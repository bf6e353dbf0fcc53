/*
 * Builds the SQL text of each ExampleMapper statement from the PO class and the example or record
 * passed in. The PO class is found by reflection on the mapper's generic interface and cached per
 * mapper. Table and column names come from the PO's simple name and fields through snake(). Every
 * value is left as a #{...} path for MyBatis to bind, and where() walks the example's groups by
 * index so those paths point back into the same objects.
 */
package com.calvatro.basics.dao;

import com.calvatro.db.mybatis.BaseSqlProvider;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.ibatis.builder.annotation.ProviderContext;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;

/**
 * Builds the SQL of {@link ExampleMapper}: the table is the snake_case of the PO's simple name without
 * its trailing "PO", the columns the snake_case of its fields; every value is bound as a parameter.
 */
public class ExampleSqlProvider {

    /**
     * Maps each mapper interface to its PO class. It is filled once per mapper by computeIfAbsent,
     * and a ConcurrentHashMap allows provider calls from several threads.
     */
    private static final Map<Class<?>, Class<?>> PO_TYPES = new ConcurrentHashMap<>();

    /**
     * The first regex splits a lower-case letter or digit from the next upper-case letter, so
     * "mpId" becomes "mp_Id" and then "mp_id". The second splits a run of capitals from a
     * capitalised word, so "HTTPServer" becomes "http_server".
     */
    public static String snake(String name) {
        return name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").replaceAll("([A-Z])([A-Z][a-z])", "$1_$2").toLowerCase();
    }

    static Class<?> poType(ProviderContext context) {
        return PO_TYPES.computeIfAbsent(context.getMapperType(), ExampleSqlProvider::findPoType);
    }

    /**
     * A direct ExampleMapper<T, E> gives T. A plain interface that extends ExampleMapper is
     * searched recursively, and a mapper with neither fails with IllegalStateException.
     */
    private static Class<?> findPoType(Class<?> mapper) {
        for (Type type : mapper.getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == ExampleMapper.class) {
                return (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
            }
            if (type instanceof Class && ExampleMapper.class.isAssignableFrom((Class<?>) type)) {
                return findPoType((Class<?>) type);
            }
        }
        throw new IllegalStateException(mapper + " does not extend ExampleMapper<PO, Example>");
    }

    /**
     * For example, "ActivityAttendRecordMpPO" loses its trailing "PO" and becomes
     * activity_attend_record_mp.
     */
    static String table(Class<?> po) {
        return snake(po.getSimpleName().replaceAll("PO$", ""));
    }

    /**
     * Insert, batch insert and update all take their columns from this one call, so they always
     * list the same fields.
     */
    static List<Field> fields(Class<?> po) {
        return BaseSqlProvider.fields(po);
    }

    public String selectByExample(BaseExample<?> example, ProviderContext context) {
        StringBuilder sql = new StringBuilder("SELECT ");
        if (example != null && example.isDistinct()) {
            sql.append("DISTINCT ");
        }
        // A null example produces no WHERE, so the statement selects the whole table.
        sql.append("* FROM ").append(table(poType(context))).append(where(example, ""));
        if (example != null && example.getOrderByClause() != null) {
            sql.append(" ORDER BY ").append(example.getOrderByClause());
        }
        // With rows 20 and offset 40, the SQL ends with " LIMIT #{rows} OFFSET #{offset}", and
        // MyBatis reads both values from the example's getters.
        if (example != null && example.getRows() != null) {
            sql.append(" LIMIT #{rows}");
            if (example.getOffset() != null) {
                sql.append(" OFFSET #{offset}");
            }
        } else if (example != null && example.getLimitClauseCount() != null) {
            sql.append(" LIMIT #{limitClauseCount}");
            if (example.getLimitClauseStart() != null) {
                sql.append(" OFFSET #{limitClauseStart}");
            }
        }
        return sql.toString();
    }

    public String countByExample(BaseExample<?> example, ProviderContext context) {
        // The count ignores order, distinct and paging, so it counts every row the WHERE matches.
        return "SELECT COUNT(*) FROM " + table(poType(context)) + where(example, "");
    }

    public String deleteByExample(BaseExample<?> example, ProviderContext context) {
        return "DELETE FROM " + table(poType(context)) + where(example, "");
    }

    public String selectByPrimaryKey(ProviderContext context) {
        return "SELECT * FROM " + table(poType(context)) + " WHERE id = #{id}";
    }

    public String deleteByPrimaryKey(ProviderContext context) {
        return "DELETE FROM " + table(poType(context)) + " WHERE id = #{id}";
    }

    public String insert(Object record, ProviderContext context) {
        return insertSql(record, context, false);
    }

    public String insertSelective(Object record, ProviderContext context) {
        return insertSql(record, context, true);
    }

    private String insertSql(Object record, ProviderContext context, boolean selective) {
        Class<?> po = poType(context);
        MetaObject meta = SystemMetaObject.forObject(record);
        StringJoiner columns = new StringJoiner(", ");
        StringJoiner values = new StringJoiner(", ");
        for (Field field : fields(po)) {
            // A selective insert leaves out null fields, so those columns take the table default.
            // A plain insert binds every field, including nulls.
            if (selective && meta.getValue(field.getName()) == null) {
                continue;
            }
            columns.add(snake(field.getName()));
            values.add("#{" + field.getName() + "}");
        }
        return "INSERT INTO " + table(po) + " (" + columns + ") VALUES (" + values + ")";
    }

    public String batchInsert(Map<String, Object> params, ProviderContext context) {
        Class<?> po = poType(context);
        List<Field> fields = fields(po);
        StringJoiner columns = new StringJoiner(", ");
        fields.forEach(f -> columns.add(snake(f.getName())));
        StringJoiner rows = new StringJoiner(", ");
        // The number of row tuples follows the list size, and each tuple uses index i to bind its
        // own element.
        int size = ((Collection<?>) params.get("list")).size();
        for (int i = 0; i < size; i++) {
            // With two elements and the fields id and name, the SQL gets two tuples, each with two
            // IFNULL terms: the first reads #{list[0].id} and #{list[0].name}, the second uses
            // list[1].
            StringJoiner values = new StringJoiner(", ", "(", ")");
            for (Field field : fields) {
                // A null value takes the column's default, as the column left out of a selective insert does.
                values.add("IFNULL(#{list[" + i + "]." + field.getName() + "}, DEFAULT(" + snake(field.getName()) + "))");
            }
            rows.add(values.toString());
        }
        return "INSERT INTO " + table(po) + " (" + columns + ") VALUES " + rows;
    }

    public String updateByPrimaryKeySelective(Object record, ProviderContext context) {
        // The record itself is the parameter, so set() uses no prefix and #{id} reads the record's
        // id.
        return "UPDATE " + table(poType(context)) + set(record, poType(context), "", true) + " WHERE id = #{id}";
    }

    public String updateByPrimaryKey(Object record, ProviderContext context) {
        return "UPDATE " + table(poType(context)) + set(record, poType(context), "", false) + " WHERE id = #{id}";
    }

    public String updateByExampleSelective(Map<String, Object> params, ProviderContext context) {
        // Here the parameter is the @Param map, so record fields are reached as "record.x" and the
        // example's values under "example.".
        return "UPDATE " + table(poType(context)) + set(params.get("record"), poType(context), "record.", true)
            + where((BaseExample<?>) params.get("example"), "example.");
    }

    public String updateByExample(Map<String, Object> params, ProviderContext context) {
        return "UPDATE " + table(poType(context)) + set(params.get("record"), poType(context), "record.", false)
            + where((BaseExample<?>) params.get("example"), "example.");
    }

    private static String set(Object record, Class<?> po, String prefix, boolean selective) {
        MetaObject meta = SystemMetaObject.forObject(record);
        StringJoiner sets = new StringJoiner(", ", " SET ", "");
        for (Field field : fields(po)) {
            // The id field is never put in SET, so these updates never change the key. Selective
            // updates also skip null fields. For example, {id=5, name="a", status=null} gives "
            // SET name = #{name}" when selective and " SET name = #{name}, status = #{status}"
            // when not.
            if (field.getName().equals("id") || selective && meta.getValue(field.getName()) == null) {
                continue;
            }
            sets.add(snake(field.getName()) + " = #{" + prefix + field.getName() + "}");
        }
        return sets.toString();
    }

    /** The one where clause every mapper shares: or-groups of and-conditions, each value a bound parameter. */
    static String where(BaseExample<?> example, String prefix) {
        if (example == null) {
            return "";
        }
        StringJoiner groups = new StringJoiner(" OR ");
        List<? extends BaseCriteria<?>> ored = example.getOredCriteria();
        for (int g = 0; g < ored.size(); g++) {
            // Empty groups are skipped, but g keeps counting, so each path still matches the
            // group's position in the list.
            if (!ored.get(g).isValid()) {
                continue;
            }
            StringJoiner and = new StringJoiner(" AND ", "(", ")");
            List<Criterion> criteria = ored.get(g).getCriteria();
            for (int c = 0; c < criteria.size(); c++) {
                Criterion criterion = criteria.get(c);
                // For group 1, criterion 2 and prefix "example.", the path is
                // "example.oredCriteria[1].criteria[2].", which MyBatis resolves through
                // getOredCriteria and getCriteria.
                String path = prefix + "oredCriteria[" + g + "].criteria[" + c + "].";
                if (criterion.isNoValue()) {
                    and.add(criterion.getCondition());
                } else if (criterion.isSingleValue()) {
                    and.add(criterion.getCondition() + " #{" + path + "value}");
                } else if (criterion.isBetweenValue()) {
                    and.add(criterion.getCondition() + " #{" + path + "value} AND #{" + path + "secondValue}");
                } else {
                    StringJoiner in = new StringJoiner(", ", " (", ")");
                    int size = ((Collection<?>) criterion.getValue()).size();
                    for (int i = 0; i < size; i++) {
                        // Three values give " (#{...value[0]}, #{...value[1]}, #{...value[2]})",
                        // one bound parameter per item.
                        in.add("#{" + path + "value[" + i + "]}");
                    }
                    // An empty list renders as " (NULL)", so the statement keeps a valid value
                    // list, which an empty "()" would not be.
                    and.add(criterion.getCondition() + (size == 0 ? " (NULL)" : in.toString()));
                }
            }
            groups.add(and.toString());
        }
        // When every group is empty or skipped, no WHERE is added, so the statement applies to the
        // whole table.
        return groups.length() == 0 ? "" : " WHERE " + groups;
    }
}
