package com.calvatro.basics.internal.model.vo;

import java.io.Serializable;

public class InternalStoreQueryVO implements Serializable {
    private static final long serialVersionUID = 1L;

}
