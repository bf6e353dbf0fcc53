// Stand-in for the platform's batch update parameter (com.calvatro.db.mybatis.BatchUpdateParam): BaseDao.batchUpdate
// writes the named update fields of each entity to the row whose eqField column equals the entity's eqField value.
package com.calvatro.db.mybatis;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BatchUpdateParam<T> implements Serializable {

    private final List<T> list;
    private final List<String> updateFields = new ArrayList<>();
    private String eqField = "id";

    public BatchUpdateParam(Collection<T> list) {
        this.list = list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public BatchUpdateParam<T> withUpdateFields(String... fields) {
        for (String f : fields) {
            AbstractQueryFilterParam.column(f);
            updateFields.add(f.trim());
        }
        return this;
    }

    public BatchUpdateParam<T> eqField(String field) {
        AbstractQueryFilterParam.column(field);
        this.eqField = field.trim();
        return this;
    }

    public List<T> getList() {
        return list;
    }

    public List<String> getUpdateFields() {
        return updateFields;
    }

    public String getEqField() {
        return eqField;
    }
}
