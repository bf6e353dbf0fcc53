// Stand-in for the platform's data layer defaults: on every insert, a row object that has companyId, isDeleted,
// createTime or updateTime left null gets the signed-in company (SystemContext), 0 and the current time, and on
// the inserts that BaseDao and ExampleMapper build without taking back generated keys (the batch inserts) a Long id
// left null gets one from the sequence (SEQUtil), so that the rows hand back their ids; on every update, a row
// object's updateTime left null gets the current time (so that a selective update always has a SET).
package com.calvatro.db.mybatis;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.architecture.oseq.client.SEQUtil;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.apache.ibatis.builder.annotation.ProviderSqlSource;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.executor.keygen.NoKeyGenerator;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;
import org.springframework.stereotype.Component;

@Component
@Intercepts(@Signature(type = Executor.class, method = "update", args = {MappedStatement.class, Object.class}))
public class InsertDefaultsInterceptor implements Interceptor {

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        MappedStatement statement = (MappedStatement) invocation.getArgs()[0];
        if (statement.getSqlCommandType() == SqlCommandType.INSERT || statement.getSqlCommandType() == SqlCommandType.UPDATE) {
            fill(invocation.getArgs()[1], statement);
        }
        return invocation.proceed();
    }

    private void fill(Object parameter, MappedStatement statement) {
        if (parameter instanceof Map) {
            ((Map<?, ?>) parameter).values().stream().distinct().forEach(value -> fill(value, statement));
        } else if (parameter instanceof InsertParam) {
            fill(((InsertParam<?>) parameter).getEntity(), statement);
        } else if (parameter instanceof BatchInsertParam) {
            fill(((BatchInsertParam<?>) parameter).getList(), statement);
        } else if (parameter instanceof Collection) {
            ((Collection<?>) parameter).forEach(value -> fill(value, statement));
        } else if (parameter != null && !(parameter instanceof CharSequence) && !(parameter instanceof Number)) {
            MetaObject row = SystemMetaObject.forObject(parameter);
            Date now = new Date();
            set(row, "updateTime", now);
            if (statement.getSqlCommandType() == SqlCommandType.INSERT) {
                set(row, "companyId", SystemContext.getCompanyId());
                set(row, "isDeleted", 0);
                set(row, "createTime", now);
                if (statement.getSqlSource() instanceof ProviderSqlSource && statement.getKeyGenerator() instanceof NoKeyGenerator) {
                    set(row, "id", SEQUtil.getUUID());
                }
            }
        }
    }

    private static void set(MetaObject row, String field, Object value) {
        if (row.hasSetter(field) && row.hasGetter(field) && row.getValue(field) == null
            && row.getSetterType(field).isInstance(value)) {
            row.setValue(field, value);
        }
    }
}
