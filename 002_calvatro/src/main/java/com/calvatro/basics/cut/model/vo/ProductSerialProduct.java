package com.calvatro.basics.cut.model.vo;

import java.io.Serializable;

public class ProductSerialProduct implements Serializable {
    private static final long serialVersionUID = 1L;

}
