package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;

public class ProductRequestVO implements Serializable {
    private static final long serialVersionUID = 1L;

}
