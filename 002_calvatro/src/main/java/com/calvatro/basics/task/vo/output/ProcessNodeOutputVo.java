package com.calvatro.basics.task.vo.output;

import java.io.Serializable;
import java.util.List;

/**
 * The process of a marketing task: its node groups in flow order.
 */
public class ProcessNodeOutputVo<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Holds the caller's list itself, not a copy; null until set.
     */
    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
