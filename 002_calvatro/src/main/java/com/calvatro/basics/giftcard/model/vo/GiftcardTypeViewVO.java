package com.calvatro.basics.giftcard.model.vo;

import java.io.Serializable;

public class GiftcardTypeViewVO implements Serializable {
    private static final long serialVersionUID = 1L;

}
