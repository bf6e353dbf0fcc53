package com.calvatro.basics.cut.model.vo;

import java.io.Serializable;

public class ProductSerialAttriVO implements Serializable {
    private static final long serialVersionUID = 1L;

}
