package com.calvatro.basics.freeorder.model.vo;

import java.io.Serializable;

public class FreeOrderLuckyVO implements Serializable {
    private static final long serialVersionUID = 1L;

}
