package com.calvatro.basics.freeorder.model.po;

import java.io.Serializable;

public class FreeOrderProcessLogPO implements Serializable {
    private static final long serialVersionUID = 1L;

}
