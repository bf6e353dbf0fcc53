/*
 * Holds one condition and its bound values, with one of four flags saying how
 * ExampleSqlProvider.where should render it: no value, one value, a between pair, or a list. Each
 * constructor sets exactly one flag, and the where builder checks them in that order.
 */
package com.calvatro.basics.dao;

import java.util.ArrayList;
import java.util.Collection;

/**
 * One condition of a where clause: a column with its operator and the values bound to it.
 */
public class Criterion {
    private final String condition;
    private Object value;
    private Object secondValue;
    private boolean noValue;
    private boolean singleValue;
    private boolean betweenValue;
    private boolean listValue;

    /**
     * Used for conditions that bind nothing, so the condition text goes into the SQL on its own.
     */
    Criterion(String condition) {
        this.condition = condition;
        this.noValue = true;
    }

    Criterion(String condition, Object value) {
        this.condition = condition;
        // A Collection value becomes a list criterion. The copy into an ArrayList fixes the items
        // bound at this moment and gives where() an indexable list for value[i] paths.
        this.listValue = value instanceof Collection;
        this.value = listValue ? new ArrayList<>((Collection<?>) value) : value;
        this.singleValue = !listValue;
    }

    Criterion(String condition, Object value, Object secondValue) {
        this.condition = condition;
        this.value = value;
        this.secondValue = secondValue;
        // value and secondValue go into the SQL as "condition #{value} AND #{secondValue}".
        this.betweenValue = true;
    }

    public String getCondition() {
        return condition;
    }

    public Object getValue() {
        return value;
    }

    public Object getSecondValue() {
        return secondValue;
    }

    public boolean isNoValue() {
        return noValue;
    }

    public boolean isSingleValue() {
        return singleValue;
    }

    public boolean isBetweenValue() {
        return betweenValue;
    }

    public boolean isListValue() {
        return listValue;
    }
}
