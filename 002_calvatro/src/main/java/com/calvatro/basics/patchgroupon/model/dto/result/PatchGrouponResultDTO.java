package com.calvatro.basics.patchgroupon.model.dto.result;

import java.io.Serializable;
import java.util.List;

public class PatchGrouponResultDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer stock;
    private List<Object> channelCodes;
    private String patchGrouponMainPicUrl;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getStock() {
        return stock;
    }

    public void setStock(Integer stock) {
        this.stock = stock;
    }

    public List<Object> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(List<Object> channelCodes) {
        this.channelCodes = channelCodes;
    }

    public String getPatchGrouponMainPicUrl() {
        return patchGrouponMainPicUrl;
    }

    public void setPatchGrouponMainPicUrl(String patchGrouponMainPicUrl) {
        this.patchGrouponMainPicUrl = patchGrouponMainPicUrl;
    }
}
