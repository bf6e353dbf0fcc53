/*
 * Collects the conditions of one or-group as Criterion objects and checks values before adding
 * them. Each add method returns the subclass type, so calls can be chained.
 */
package com.calvatro.basics.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * The conditions of one or-group of an example, joined with and; each PO example's Criteria adds its
 * and...() methods on top of this.
 */
public abstract class BaseCriteria<C extends BaseCriteria<C>> {
    private final List<Criterion> criteria = new ArrayList<>();

    /**
     * ExampleSqlProvider.where skips a group whose list is empty, so an empty group adds nothing
     * to the WHERE clause.
     */
    public boolean isValid() {
        return !criteria.isEmpty();
    }

    public List<Criterion> getCriteria() {
        return criteria;
    }

    /**
     * The unchecked cast holds when a subclass passes itself as C. It lets the add methods return
     * the concrete Criteria type for chaining.
     */
    @SuppressWarnings("unchecked")
    private C self() {
        return (C) this;
    }

    protected C addCriterion(String condition) {
        criteria.add(new Criterion(condition));
        return self();
    }

    protected C addCriterion(String condition, Object value, String property) {
        // A null value is rejected here, so every single or list criterion carries a value.
        // Conditions with no value use the one-argument form.
        if (value == null) {
            throw new RuntimeException("Value for " + property + " cannot be null");
        }
        criteria.add(new Criterion(condition, value));
        return self();
    }

    protected C addCriterion(String condition, Object value1, Object value2, String property) {
        // Both bounds must be present, because where() binds value and secondValue as a pair.
        if (value1 == null || value2 == null) {
            throw new RuntimeException("Between values for " + property + " cannot be null");
        }
        criteria.add(new Criterion(condition, value1, value2));
        return self();
    }
}
