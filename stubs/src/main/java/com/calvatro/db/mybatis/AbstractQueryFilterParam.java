// Stand-in for the platform's query filter parameter (com.calvatro.db.mybatis): the conditions, selected fields,
// sort order and limit of a query that BaseSqlProvider turns into SQL; every value stays a bound parameter.
package com.calvatro.db.mybatis;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public abstract class AbstractQueryFilterParam<T> implements Serializable {

    private static final Pattern FIELD = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)?");

    /** One condition: column, operator and its bound value(s). */
    public static class Condition implements Serializable {
        private final String column;
        private final String op;
        private final Object value;
        private final List<Object> values;

        Condition(String column, String op, Object value, List<Object> values) {
            this.column = column;
            this.op = op;
            this.value = value;
            this.values = values;
        }

        public String getColumn() { return column; }
        public String getOp() { return op; }
        public Object getValue() { return value; }
        public List<Object> getValues() { return values; }
    }

    private final List<String> selects = new ArrayList<>();
    private final Map<String, String> aliases = new LinkedHashMap<>();
    private final List<Condition> conditions = new ArrayList<>();
    private final List<String[]> orders = new ArrayList<>();
    private Integer offset;
    private Integer rows;

    /** The column of a field: camelCase or snake_case names give snake_case; anything else is refused. */
    public static String column(String field) {
        if (field == null || !FIELD.matcher(field.trim()).matches()) {
            throw new IllegalArgumentException("not a field name: " + field);
        }
        String f = field.trim();
        return f.replaceAll("([a-z0-9])([A-Z])", "$1_$2").replaceAll("([A-Z])([A-Z][a-z])", "$1_$2").toLowerCase();
    }

    private AbstractQueryFilterParam<T> add(String field, String op, Object value, List<Object> values) {
        conditions.add(new Condition(column(field), op, value, values));
        return this;
    }

    public AbstractQueryFilterParam<T> selects(String... fields) {
        for (String f : fields) {
            column(f);
            selects.add(f.trim());
        }
        return this;
    }

    public AbstractQueryFilterParam<T> select(String field) { return selects(field); }

    public AbstractQueryFilterParam<T> selectAll() {
        selects.clear();
        return this;
    }

    /** Selects the field under the given result label. */
    public AbstractQueryFilterParam<T> alias(String field, String label) {
        column(field);
        column(label);
        aliases.put(field.trim(), label.trim());
        return this;
    }

    /** Equal; a null value matches NULL. */
    public AbstractQueryFilterParam<T> eq(String field, Object value) {
        return value == null ? add(field, "IS NULL", null, null) : add(field, "=", value, null);
    }

    public AbstractQueryFilterParam<T> ne(String field, Object value) {
        return value == null ? add(field, "IS NOT NULL", null, null) : add(field, "<>", value, null);
    }

    public AbstractQueryFilterParam<T> gt(String field, Object value) { return add(field, ">", value, null); }
    public AbstractQueryFilterParam<T> gte(String field, Object value) { return add(field, ">=", value, null); }
    public AbstractQueryFilterParam<T> lt(String field, Object value) { return add(field, "<", value, null); }
    public AbstractQueryFilterParam<T> lte(String field, Object value) { return add(field, "<=", value, null); }

    /** Contains: the value is matched anywhere in the column. */
    public AbstractQueryFilterParam<T> like(String field, Object value) { return add(field, "LIKE", value, null); }

    public AbstractQueryFilterParam<T> in(String field, Collection<?> values) {
        return add(field, "IN", null, values == null ? new ArrayList<>() : new ArrayList<>(values));
    }

    public AbstractQueryFilterParam<T> in(String field, Object... values) { return in(field, Arrays.asList(values)); }

    public AbstractQueryFilterParam<T> notIn(String field, Collection<?> values) {
        return add(field, "NOT IN", null, values == null ? new ArrayList<>() : new ArrayList<>(values));
    }

    public AbstractQueryFilterParam<T> isNull(String field) { return add(field, "IS NULL", null, null); }
    public AbstractQueryFilterParam<T> isNotNull(String field) { return add(field, "IS NOT NULL", null, null); }

    public AbstractQueryFilterParam<T> asc(String field) {
        orders.add(new String[] {column(field), "ASC"});
        return this;
    }

    public AbstractQueryFilterParam<T> desc(String field) {
        orders.add(new String[] {column(field), "DESC"});
        return this;
    }

    public boolean hasAnySort() { return !orders.isEmpty(); }

    public AbstractQueryFilterParam<T> limit(int offset, int rows) {
        this.offset = offset;
        this.rows = rows;
        return this;
    }

    /** The table alias the columns are prefixed with; none here. */
    public String getAlias() { return null; }

    public List<String> getSelects() { return selects; }
    public Map<String, String> getAliases() { return aliases; }
    public List<Condition> getConditions() { return conditions; }
    public List<String[]> getOrders() { return orders; }
    public Integer getOffset() { return offset; }
    public Integer getRows() { return rows; }
}
