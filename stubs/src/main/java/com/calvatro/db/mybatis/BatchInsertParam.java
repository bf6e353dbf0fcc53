// Stand-in for the platform's batch insert parameter (com.calvatro.db.mybatis.BatchInsertParam): BaseDao.batchAdd
// inserts all of the list's entities in one statement.
package com.calvatro.db.mybatis;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BatchInsertParam<T> implements Serializable {

    private final List<T> list;

    public BatchInsertParam(Collection<T> list) {
        this.list = list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public List<T> getList() {
        return list;
    }
}
