// Stand-in for the platform's short query builder (com.calvatro.project.support.base.db.Q): a QueryParam over the
// PO type, optionally selecting the given fields, e.g. new Q().selects("id").eq("plan_id", planId).
package com.calvatro.project.support.base.db;

import com.calvatro.db.mybatis.QueryParam;

public class Q<T> extends QueryParam<T> {

    public Q(String... fields) {
        super(fields);
    }
}
