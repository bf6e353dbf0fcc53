// Stand-in for the platform's short entity query builder (com.calvatro.project.support.base.db.EQ): an
// EntityQueryParam over an entity class with a table alias, answering rows of its result class.
package com.calvatro.project.support.base.db;

import com.calvatro.db.mybatis.EntityQueryParam;

public class EQ<T, R> extends EntityQueryParam<T, R> {

    public EQ(Class<T> entityClass, String alias) {
        super(entityClass, alias);
    }

    public EQ(Class<T> entityClass) {
        super(entityClass, null);
    }
}
