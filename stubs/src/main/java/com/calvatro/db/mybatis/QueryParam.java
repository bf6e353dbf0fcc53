// Stand-in for the platform's query parameter (com.calvatro.db.mybatis.QueryParam): a filter over the PO type T
// that BaseDao runs (get/list/count...); each builder method answers this type so calls chain on raw uses too.
package com.calvatro.db.mybatis;

import java.util.Collection;

public class QueryParam<T> extends AbstractQueryFilterParam<T> {

    public QueryParam(String... fields) {
        if (fields != null && fields.length > 0) {
            super.selects(fields);
        }
    }

    @Override
    public QueryParam<T> selects(String... fields) {
        super.selects(fields);
        return this;
    }

    @Override
    public QueryParam<T> select(String field) {
        super.select(field);
        return this;
    }

    @Override
    public QueryParam<T> selectAll() {
        super.selectAll();
        return this;
    }

    @Override
    public QueryParam<T> alias(String field, String label) {
        super.alias(field, label);
        return this;
    }

    @Override
    public QueryParam<T> eq(String field, Object value) {
        super.eq(field, value);
        return this;
    }

    @Override
    public QueryParam<T> ne(String field, Object value) {
        super.ne(field, value);
        return this;
    }

    @Override
    public QueryParam<T> gt(String field, Object value) {
        super.gt(field, value);
        return this;
    }

    @Override
    public QueryParam<T> gte(String field, Object value) {
        super.gte(field, value);
        return this;
    }

    @Override
    public QueryParam<T> lt(String field, Object value) {
        super.lt(field, value);
        return this;
    }

    @Override
    public QueryParam<T> lte(String field, Object value) {
        super.lte(field, value);
        return this;
    }

    @Override
    public QueryParam<T> like(String field, Object value) {
        super.like(field, value);
        return this;
    }

    @Override
    public QueryParam<T> in(String field, Collection<?> values) {
        super.in(field, values);
        return this;
    }

    @Override
    public QueryParam<T> in(String field, Object... values) {
        super.in(field, values);
        return this;
    }

    @Override
    public QueryParam<T> notIn(String field, Collection<?> values) {
        super.notIn(field, values);
        return this;
    }

    @Override
    public QueryParam<T> isNull(String field) {
        super.isNull(field);
        return this;
    }

    @Override
    public QueryParam<T> isNotNull(String field) {
        super.isNotNull(field);
        return this;
    }

    @Override
    public QueryParam<T> asc(String field) {
        super.asc(field);
        return this;
    }

    @Override
    public QueryParam<T> desc(String field) {
        super.desc(field);
        return this;
    }

    @Override
    public QueryParam<T> limit(int offset, int rows) {
        super.limit(offset, rows);
        return this;
    }
}
