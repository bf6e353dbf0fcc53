// Stand-in for the platform's update parameter (com.calvatro.db.mybatis.UpdateParam): BaseDao.update writes the
// entity's fields (by default only the non-null ones; the id is never written) to the rows the conditions match.
package com.calvatro.db.mybatis;

import java.util.Collection;

public class UpdateParam<T> extends AbstractQueryFilterParam<T> {

    private final T entity;
    private final boolean ignoreNull;

    public UpdateParam(T entity) {
        this(entity, true);
    }

    /** ignoreNull false writes the entity's null fields as NULL too. */
    public UpdateParam(T entity, boolean ignoreNull) {
        this.entity = entity;
        this.ignoreNull = ignoreNull;
    }

    public T getEntity() {
        return entity;
    }

    public boolean isIgnoreNull() {
        return ignoreNull;
    }

    @Override
    public UpdateParam<T> eq(String field, Object value) {
        super.eq(field, value);
        return this;
    }

    @Override
    public UpdateParam<T> ne(String field, Object value) {
        super.ne(field, value);
        return this;
    }

    @Override
    public UpdateParam<T> gt(String field, Object value) {
        super.gt(field, value);
        return this;
    }

    @Override
    public UpdateParam<T> gte(String field, Object value) {
        super.gte(field, value);
        return this;
    }

    @Override
    public UpdateParam<T> lt(String field, Object value) {
        super.lt(field, value);
        return this;
    }

    @Override
    public UpdateParam<T> lte(String field, Object value) {
        super.lte(field, value);
        return this;
    }

    @Override
    public UpdateParam<T> like(String field, Object value) {
        super.like(field, value);
        return this;
    }

    @Override
    public UpdateParam<T> in(String field, Collection<?> values) {
        super.in(field, values);
        return this;
    }

    @Override
    public UpdateParam<T> in(String field, Object... values) {
        super.in(field, values);
        return this;
    }

    @Override
    public UpdateParam<T> notIn(String field, Collection<?> values) {
        super.notIn(field, values);
        return this;
    }

    @Override
    public UpdateParam<T> isNull(String field) {
        super.isNull(field);
        return this;
    }

    @Override
    public UpdateParam<T> isNotNull(String field) {
        super.isNotNull(field);
        return this;
    }
}
