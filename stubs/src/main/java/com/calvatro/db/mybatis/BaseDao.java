// Stand-in for the platform's base DAO (com.calvatro.db.mybatis.BaseDao): the generic MyBatis mapper methods that
// the project's Q-style DAOs inherit. Their SQL is built by BaseSqlProvider from the PO type T of the mapper
// (table = snake_case of its simple name without a trailing "PO", columns = snake_case of its fields) and the
// parameter object, with every value bound as a parameter.
package com.calvatro.db.mybatis;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.DeleteProvider;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.UpdateProvider;

public interface BaseDao<T> {

    /** The first matching row, or null. */
    @SelectProvider(type = BaseSqlProvider.class, method = "get")
    T get(AbstractQueryFilterParam<?> param);

    @SelectProvider(type = BaseSqlProvider.class, method = "list")
    List<T> list(AbstractQueryFilterParam<?> param);

    /** The first selected column of the matching rows as numbers. */
    @SelectProvider(type = BaseSqlProvider.class, method = "list")
    List<Long> listForLong(AbstractQueryFilterParam<?> param);

    /** The matching rows as maps of column label to value. */
    @SelectProvider(type = BaseSqlProvider.class, method = "list")
    List<Map<String, Object>> listMaps(AbstractQueryFilterParam<?> param);

    /** The matching rows as objects of the parameter's result class. */
    default <R> List<R> listForEntity(EntityQueryParam<?, R> param) {
        return BaseSqlProvider.toResults(listMaps(param), param.getResultClass());
    }

    @SelectProvider(type = BaseSqlProvider.class, method = "count")
    int count(AbstractQueryFilterParam<?> param);

    @InsertProvider(type = BaseSqlProvider.class, method = "add")
    @Options(useGeneratedKeys = true, keyProperty = "id")
    int add(InsertParam<T> param);

    @InsertProvider(type = BaseSqlProvider.class, method = "batchAdd")
    int batchAdd(BatchInsertParam<T> param);

    @UpdateProvider(type = BaseSqlProvider.class, method = "update")
    int update(UpdateParam<T> param);

    @UpdateProvider(type = BaseSqlProvider.class, method = "batchUpdate")
    int batchUpdate(BatchUpdateParam<T> param);

    @DeleteProvider(type = BaseSqlProvider.class, method = "delete")
    int delete(AbstractQueryFilterParam<?> param);
}
