package com.calvatro.basics.mkt.model.vo;

import java.io.Serializable;

public class MktChannelResponseVO implements Serializable {
    private static final long serialVersionUID = 1L;


}
