package com.calvatro.basics.patchgroupon.model.dto.input;

import java.io.Serializable;

public class PromotionConfLogInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

}
