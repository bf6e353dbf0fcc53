package com.calvatro.basics.patchgroupon.model.vo;

import java.io.Serializable;

public class PatchGrouponMutexMpVO implements Serializable {
    private static final long serialVersionUID = 1L;

}
