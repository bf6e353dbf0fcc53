/*
 * Holds the or-groups of criteria, the order clause, the distinct flag and two pairs of paging
 * fields for one query. ExampleSqlProvider reads them to build the SQL. Callers start with
 * createCriteria, then add groups with or(), and clear() resets everything so the object can be
 * reused.
 */
package com.calvatro.basics.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * Query criteria of a PO: or-groups of and-conditions, order, distinct and limit, read by
 * {@link ExampleSqlProvider}.
 */
public abstract class BaseExample<C extends BaseCriteria<C>> {
    /**
     * The order clause is appended to the SQL as text, not bound as a parameter.
     */
    protected String orderByClause;
    protected boolean distinct;
    protected List<C> oredCriteria = new ArrayList<>();
    /**
     * selectByExample uses rows and offset first. It reads limitClauseCount and limitClauseStart
     * only when rows is null, and an offset applies only together with its count.
     */
    private Integer offset;
    private Integer rows;
    private Integer limitClauseStart;
    private Integer limitClauseCount;

    protected abstract C createCriteriaInternal();

    /**
     * Only the first call adds its criteria to the list. Once a group exists, the returned
     * criteria is not attached, and its conditions reach no query unless it is passed to or(C).
     */
    public C createCriteria() {
        C criteria = createCriteriaInternal();
        if (oredCriteria.isEmpty()) {
            oredCriteria.add(criteria);
        }
        return criteria;
    }

    /**
     * Always appends a new empty group. Its conditions are joined to the other groups with OR.
     */
    public C or() {
        C criteria = createCriteriaInternal();
        oredCriteria.add(criteria);
        return criteria;
    }

    public void or(C criteria) {
        oredCriteria.add(criteria);
    }

    public void clear() {
        oredCriteria.clear();
        orderByClause = null;
        distinct = false;
        // Clearing resets all four paging fields, so a reused example carries no LIMIT or OFFSET
        // over.
        offset = rows = limitClauseStart = limitClauseCount = null;
    }

    public List<C> getOredCriteria() {
        return oredCriteria;
    }

    public String getOrderByClause() {
        return orderByClause;
    }

    public void setOrderByClause(String orderByClause) {
        this.orderByClause = orderByClause;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public Integer getRows() {
        return rows;
    }

    public void setRows(Integer rows) {
        this.rows = rows;
    }

    public Integer getLimitClauseStart() {
        return limitClauseStart;
    }

    public void setLimitClauseStart(Integer limitClauseStart) {
        this.limitClauseStart = limitClauseStart;
    }

    public Integer getLimitClauseCount() {
        return limitClauseCount;
    }

    public void setLimitClauseCount(Integer limitClauseCount) {
        this.limitClauseCount = limitClauseCount;
    }
}
