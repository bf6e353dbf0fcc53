// Stand-in for the platform's web result carrying one object.
package com.calvatro.project.model.vo;

public class ObjectResult<T> extends Result {
    private static final long serialVersionUID = 1L;
    private T data;

    public ObjectResult() {
    }

    public ObjectResult(T data) {
        this.data = data;
    }

    public static <T> ObjectResult<T> ok(T data) {
        return new ObjectResult<>(data);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
