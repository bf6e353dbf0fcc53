// Stand-in for the platform's entity query parameter (com.calvatro.db.mybatis.EntityQueryParam): a filter with an
// entity class, a table alias and a result class; BaseDao.listForEntity answers rows of the result class.
package com.calvatro.db.mybatis;

import java.util.Collection;

public class EntityQueryParam<T, R> extends AbstractQueryFilterParam<T> {

    private final Class<T> entityClass;
    private final String alias;
    private Class<?> resultClass;

    public EntityQueryParam(Class<T> entityClass, String alias) {
        this.entityClass = entityClass;
        this.alias = alias == null || alias.isEmpty() ? null : alias;
        if (this.alias != null) {
            column(this.alias);
        }
        this.resultClass = entityClass;
    }

    public Class<T> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @SuppressWarnings("unchecked")
    public Class<R> getResultClass() {
        return (Class<R>) resultClass;
    }

    /** The same query answering rows of the given class. */
    @SuppressWarnings("unchecked")
    public <E, X> EntityQueryParam<E, X> withResultClass(Class<X> resultClass) {
        this.resultClass = resultClass;
        return (EntityQueryParam<E, X>) this;
    }

    @Override
    public EntityQueryParam<T, R> selects(String... fields) {
        super.selects(fields);
        return this;
    }

    @Override
    public EntityQueryParam<T, R> select(String field) {
        super.select(field);
        return this;
    }

    @Override
    public EntityQueryParam<T, R> selectAll() {
        super.selectAll();
        return this;
    }

    @Override
    public EntityQueryParam<T, R> alias(String field, String label) {
        super.alias(field, label);
        return this;
    }

    @Override
    public EntityQueryParam<T, R> eq(String field, Object value) {
        super.eq(field, value);
        return this;
    }

    @Override
    public EntityQueryParam<T, R> ne(String field, Object value) {
        super.ne(field, value);
        return this;
    }

    @Override
    public EntityQueryParam<T, R> gt(String field, Object value) {
        super.gt(field, value);
        return this;
    }

    @Override
    public EntityQueryParam<T, R> gte(String field, Object value) {
        super.gte(field, value);
        return this;
    }

    @Override
    public EntityQueryParam<T, R> lt(String field, Object value) {
        super.lt(field, value);
        return this;
    }

    @Override
    public EntityQueryParam<T, R> lte(String field, Object value) {
        super.lte(field, value);
        return this;
    }

    @Override
    public EntityQueryParam<T, R> like(String field, Object value) {
        super.like(field, value);
        return this;
    }

    @Override
    public EntityQueryParam<T, R> in(String field, Collection<?> values) {
        super.in(field, values);
        return this;
    }

    @Override
    public EntityQueryParam<T, R> in(String field, Object... values) {
        super.in(field, values);
        return this;
    }

    @Override
    public EntityQueryParam<T, R> notIn(String field, Collection<?> values) {
        super.notIn(field, values);
        return this;
    }

    @Override
    public EntityQueryParam<T, R> isNull(String field) {
        super.isNull(field);
        return this;
    }

    @Override
    public EntityQueryParam<T, R> isNotNull(String field) {
        super.isNotNull(field);
        return this;
    }

    @Override
    public EntityQueryParam<T, R> asc(String field) {
        super.asc(field);
        return this;
    }

    @Override
    public EntityQueryParam<T, R> desc(String field) {
        super.desc(field);
        return this;
    }

    @Override
    public EntityQueryParam<T, R> limit(int offset, int rows) {
        super.limit(offset, rows);
        return this;
    }
}
