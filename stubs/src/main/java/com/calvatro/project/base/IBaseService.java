// Stand-in for the platform's generic entity service contract (ID id type, T entity/PO, U input entities,
// V view objects, P paged arguments, Q query arguments).
package com.calvatro.project.base;

import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

import java.util.List;

public interface IBaseService<ID, T, U extends IEntity, V, P extends PageQueryArgs, Q extends QueryArgs> {
    V getById(ID id);

    List<V> list(AbstractQueryFilterParam<?> param);

    List<V> list(Q args);

    PageVO<V> listPage(AbstractQueryFilterParam<?> param, int page, int limit);

    PageVO<V> listPage(P args);

    /** Inserts the entity and returns its new id. */
    ID addWithTx(U entity) throws Exception;

    int updateWithTx(U entity) throws Exception;

    int deletesWithTx(ID[] ids) throws Exception;
}
