// Stand-in for the platform's data layer defaults: on every insert, a row object that has companyId, isDeleted,
// createTime or updateTime left null gets the signed-in company (SystemContext), 0 and the current time.
package com.calvatro.db.mybatis;

import com.calvatro.architecture.caddy.SystemContext;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.apache.ibatis.executor.Executor;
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
        if (((MappedStatement) invocation.getArgs()[0]).getSqlCommandType() == SqlCommandType.INSERT) {
            fill(invocation.getArgs()[1]);
        }
        return invocation.proceed();
    }

    private void fill(Object parameter) {
        if (parameter instanceof Map) {
            ((Map<?, ?>) parameter).values().stream().distinct().forEach(this::fill);
        } else if (parameter instanceof InsertParam) {
            fill(((InsertParam<?>) parameter).getEntity());
        } else if (parameter instanceof BatchInsertParam) {
            fill(((BatchInsertParam<?>) parameter).getList());
        } else if (parameter instanceof Collection) {
            ((Collection<?>) parameter).forEach(this::fill);
        } else if (parameter != null && !(parameter instanceof CharSequence) && !(parameter instanceof Number)) {
            MetaObject row = SystemMetaObject.forObject(parameter);
            Date now = new Date();
            set(row, "companyId", SystemContext.getCompanyId());
            set(row, "isDeleted", 0);
            set(row, "createTime", now);
            set(row, "updateTime", now);
        }
    }

    private static void set(MetaObject row, String field, Object value) {
        if (row.hasSetter(field) && row.hasGetter(field) && row.getValue(field) == null
            && row.getSetterType(field).isInstance(value)) {
            row.setValue(field, value);
        }
    }
}
