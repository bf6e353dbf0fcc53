package com.calvatro.basics;

import java.io.Serializable;

/**
 * A single value as the data of an answer.
 */
public class Entity<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private T data;

    public Entity() {
    }

    /**
     * Wraps one value as the data field; null data is allowed.
     */
    public Entity(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
