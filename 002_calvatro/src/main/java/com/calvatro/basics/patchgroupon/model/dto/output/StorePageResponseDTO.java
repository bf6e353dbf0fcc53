package com.calvatro.basics.patchgroupon.model.dto.output;

import java.io.Serializable;
import java.util.Collection;

public class StorePageResponseDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private Collection data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Collection getData() {
        return data;
    }

    public void setData(Collection data) {
        this.data = data;
    }
}
