/*
 * Describes a search call made through a named stored template and builds it step by step.
 * createBuilder gives a TemplateBuilder whose calls each set one property on a single
 * QueryTemplate and return the builder for chaining. build hands back that same object.
 */
package com.calvatro.basics.search;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A query of the search service by stored template: the index, the template name, the page and
 * the template parameters.
 */
public class QueryTemplate implements Serializable {
    private static final long serialVersionUID = 1L;

    private String indexName;
    private String templateName;
    private Integer page;
    private Integer pageSize;
    /**
     * A LinkedHashMap keeps parameters in the order they were first added; putting an existing
     * name again replaces its value without moving it.
     */
    private Map<String, Object> parameters = new LinkedHashMap<>();

    public static TemplateBuilder createBuilder() {
        return new TemplateBuilder();
    }

    /** Builds a query; a parameter added twice keeps the last value. */
    public static class TemplateBuilder {
        /**
         * Each builder owns one template, so calls made after build still change the object
         * already returned.
         */
        private final QueryTemplate template = new QueryTemplate();

        public TemplateBuilder indexName(String indexName) {
            template.setIndexName(indexName);
            return this;
        }

        public TemplateBuilder templateName(String templateName) {
            template.setTemplateName(templateName);
            return this;
        }

        public TemplateBuilder page(Integer page) {
            template.setPage(page);
            return this;
        }

        public TemplateBuilder pageSize(Integer pageSize) {
            template.setPageSize(pageSize);
            return this;
        }

        public TemplateBuilder addParameter(String name, Object value) {
            template.getParameters().put(name, value);
            return this;
        }

        public QueryTemplate build() {
            return template;
        }
    }

    public String getIndexName() {
        return indexName;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    /**
     * Swaps in the caller's map as is, so a later addParameter writes into that map, and the
     * insertion order then follows that map's own type.
     */
    public void setParameters(Map<String, Object> parameters) {
        this.parameters = parameters;
    }
}
