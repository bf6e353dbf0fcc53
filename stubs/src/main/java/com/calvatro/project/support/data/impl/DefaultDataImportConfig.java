// Stand-in for the platform's import settings (com.calvatro.project.support.data.impl.DefaultDataImportConfig): a
// column title maps to a row field through the setting stubs.data.import.<importType>.columns ("title:field,...");
// otherwise a title that is the field's name (camelCase or snake_case, any case, a trailing * ignored) maps to it.
package com.calvatro.project.support.data.impl;

import com.calvatro.db.jdbc.JdbcDao;
import com.calvatro.project.support.data.impt.IDataImportConfig;

import org.springframework.beans.BeanUtils;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;

public class DefaultDataImportConfig implements IDataImportConfig, EnvironmentAware {

    private Environment environment;

    /** The config pool and cache of the platform's signature are not needed here. */
    public DefaultDataImportConfig(Object configPool, JdbcDao jdbcDao, Object cacheManager) {
    }

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    @Override
    public String fieldOf(String importType, String title, Class<?> rowClass) {
        String name = title.replaceAll("\\*+$", "").trim();
        String mapping = environment == null ? null : environment.getProperty("stubs.data.import." + importType + ".columns");
        if (mapping != null) {
            for (String pair : mapping.split(",")) {
                String[] kv = pair.split(":", 2);
                if (kv.length == 2 && kv[0].trim().equals(name)) {
                    return kv[1].trim();
                }
            }
        }
        String plain = name.replace("_", "");
        for (java.beans.PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(rowClass)) {
            if (pd.getWriteMethod() != null && pd.getName().equalsIgnoreCase(plain)) {
                return pd.getName();
            }
        }
        return null;
    }
}
