// Stand-in for the platform's insert parameter (com.calvatro.db.mybatis.InsertParam): BaseDao.add inserts the
// entity's non-null fields; the key the database generates is written back to the entity's id.
package com.calvatro.db.mybatis;

import java.io.Serializable;

import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;

public class InsertParam<T> implements Serializable {

    private final T entity;
    private Long id;

    public InsertParam(T entity) {
        this.entity = entity;
    }

    public T getEntity() {
        return entity;
    }

    public Long getId() {
        return id;
    }

    /** Receives the generated key; an entity whose id is still empty gets it too. */
    public void setId(Long id) {
        this.id = id;
        MetaObject meta = SystemMetaObject.forObject(entity);
        if (id == null || id <= 0 || !meta.hasSetter("id") || meta.getValue("id") != null) {
            return;
        }
        Class<?> type = meta.getSetterType("id");
        meta.setValue("id", type == Integer.class ? Integer.valueOf(id.intValue()) : type == String.class ? id.toString() : id);
    }
}
