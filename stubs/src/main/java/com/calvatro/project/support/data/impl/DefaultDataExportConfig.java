// Stand-in for the platform's export settings (com.calvatro.project.support.data.impl.DefaultDataExportConfig): the
// columns of an export type come from the setting stubs.data.export.<exportType>.columns ("field:title,..."),
// otherwise they are the row class's readable properties in field order, titled with their names.
package com.calvatro.project.support.data.impl;

import com.calvatro.db.jdbc.JdbcDao;
import com.calvatro.project.support.data.expt.IDataExportConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;

public class DefaultDataExportConfig implements IDataExportConfig, EnvironmentAware {

    private Environment environment;

    /** The config pool and cache of the platform's signature are not needed here. */
    public DefaultDataExportConfig(Object configPool, JdbcDao jdbcDao, Object cacheManager) {
    }

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    @Override
    public LinkedHashMap<String, String> columnsOf(String exportType, Class<?> rowClass) {
        LinkedHashMap<String, String> columns = new LinkedHashMap<>();
        String mapping = environment == null ? null : environment.getProperty("stubs.data.export." + exportType + ".columns");
        if (mapping != null) {
            for (String pair : mapping.split(",")) {
                String[] kv = pair.split(":", 2);
                columns.put(kv[0].trim(), kv.length == 2 ? kv[1].trim() : kv[0].trim());
            }
            return columns;
        }
        if (rowClass == null) {
            return columns;
        }
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = rowClass; c != null && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && BeanUtils.getPropertyDescriptor(rowClass, f.getName()) != null
                    && BeanUtils.getPropertyDescriptor(rowClass, f.getName()).getReadMethod() != null) {
                    columns.put(f.getName(), f.getName());
                }
            }
        }
        return columns;
    }
}
