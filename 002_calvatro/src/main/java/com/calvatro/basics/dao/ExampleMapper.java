/*
 * Declares the shared CRUD statements of each DAO that extends it. The type arguments are read by
 * reflection from the DAO interface, and ExampleSqlProvider builds each statement at call time.
 * Parameter names given with @Param must match the prefixes and keys the provider uses in its
 * #{...} paths.
 */
package com.calvatro.basics.dao;

import java.util.List;

import org.apache.ibatis.annotations.DeleteProvider;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.UpdateProvider;

/**
 * The MyBatis mapper methods every own DAO shares; their SQL is built by {@link ExampleSqlProvider} from
 * the PO type T (table and columns are the snake_case of the PO and its fields) and the example E.
 */
public interface ExampleMapper<T, E extends BaseExample<?>> {

    @SelectProvider(type = ExampleSqlProvider.class, method = "selectByExample")
    List<T> selectByExample(E example);

    @SelectProvider(type = ExampleSqlProvider.class, method = "countByExample")
    int countByExample(E example);

    /**
     * The SQL always filters on column id, bound from the argument as #{id}.
     */
    @SelectProvider(type = ExampleSqlProvider.class, method = "selectByPrimaryKey")
    T selectByPrimaryKey(Long id);

    /**
     * With generated keys, the id the database assigns is written back into the record's id
     * property after the insert.
     */
    @InsertProvider(type = ExampleSqlProvider.class, method = "insert")
    @Options(useGeneratedKeys = true, keyProperty = "id", keyColumn = "id")
    int insert(T record);

    @InsertProvider(type = ExampleSqlProvider.class, method = "insertSelective")
    @Options(useGeneratedKeys = true, keyProperty = "id", keyColumn = "id")
    int insertSelective(T record);

    /**
     * The name "list" matches params.get("list") in batchInsert and its #{list[i].field} paths.
     */
    @InsertProvider(type = ExampleSqlProvider.class, method = "batchInsert")
    int batchInsert(@Param("list") List<T> list);

    /**
     * Skips null fields and the id field, so only non-null columns are written. The row is matched
     * on its id.
     */
    @UpdateProvider(type = ExampleSqlProvider.class, method = "updateByPrimaryKeySelective")
    int updateByPrimaryKeySelective(T record);

    @UpdateProvider(type = ExampleSqlProvider.class, method = "updateByPrimaryKey")
    int updateByPrimaryKey(T record);

    /**
     * The names "record" and "example" match the "record." and "example." prefixes the provider
     * puts on each bound path.
     */
    @UpdateProvider(type = ExampleSqlProvider.class, method = "updateByExampleSelective")
    int updateByExampleSelective(@Param("record") T record, @Param("example") E example);

    @UpdateProvider(type = ExampleSqlProvider.class, method = "updateByExample")
    int updateByExample(@Param("record") T record, @Param("example") E example);

    /**
     * An example with no non-empty group produces no WHERE, so every row of the table is deleted.
     */
    @DeleteProvider(type = ExampleSqlProvider.class, method = "deleteByExample")
    int deleteByExample(E example);

    @DeleteProvider(type = ExampleSqlProvider.class, method = "deleteByPrimaryKey")
    int deleteByPrimaryKey(Long id);
}
