// Stand-in for the platform's generic query arguments of list/export endpoints: field filters
// ({"filters": {"storeCode": "S1", "storeId": [1, 2]}}) and sorts ({"sorts": [{"field": "id", "asc": false}]}),
// applied to an entity query by getBuilder().buildParam(...): a collection becomes IN, a blank value is skipped,
// any other value becomes "=".
package com.calvatro.project.query;

import com.alibaba.fastjson.annotation.JSONField;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QueryArgs implements Serializable {
    private static final long serialVersionUID = 1L;
    private Map<String, Object> filters = new LinkedHashMap<>();
    private List<Sort> sorts = new ArrayList<>();

    public Map<String, Object> getFilters() {
        return filters;
    }

    public void setFilters(Map<String, Object> filters) {
        this.filters = filters == null ? new LinkedHashMap<>() : filters;
    }

    public List<Sort> getSorts() {
        return sorts;
    }

    public void setSorts(List<Sort> sorts) {
        this.sorts = sorts == null ? new ArrayList<>() : sorts;
    }

    @JsonIgnore
    @JSONField(serialize = false)
    public Builder getBuilder() {
        return new Builder(this);
    }

    /** One sort order: field name and direction (ascending unless asc is false). */
    public static class Sort implements Serializable {
        private static final long serialVersionUID = 1L;
        private String field;
        private boolean asc = true;

        public String getField() {
            return field;
        }

        public void setField(String field) {
            this.field = field;
        }

        public boolean isAsc() {
            return asc;
        }

        public void setAsc(boolean asc) {
            this.asc = asc;
        }
    }

    /** Applies the arguments to a query. */
    public static class Builder {
        private final QueryArgs args;

        Builder(QueryArgs args) {
            this.args = args;
        }

        @SuppressWarnings("unchecked")
        public <T, R> EntityQueryParam<T, R> buildParam(EntityQueryParam<?, ?> param) {
            for (Map.Entry<String, Object> filter : args.getFilters().entrySet()) {
                Object value = filter.getValue();
                if (value == null || value instanceof CharSequence && value.toString().trim().isEmpty()) {
                    continue;
                }
                if (value instanceof Collection) {
                    if (!((Collection<?>) value).isEmpty()) {
                        param.in(filter.getKey(), (Collection<?>) value);
                    }
                } else {
                    param.eq(filter.getKey(), value);
                }
            }
            for (Sort sort : args.getSorts()) {
                if (sort.getField() != null) {
                    if (sort.isAsc()) {
                        param.asc(sort.getField());
                    } else {
                        param.desc(sort.getField());
                    }
                }
            }
            return (EntityQueryParam<T, R>) param;
        }
    }
}
