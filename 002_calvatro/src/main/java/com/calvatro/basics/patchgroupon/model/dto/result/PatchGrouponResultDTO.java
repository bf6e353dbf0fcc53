package com.calvatro.basics.patchgroupon.model.dto.result;

import java.io.Serializable;
import java.util.List;

public class PatchGrouponResultDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer stock;
    private List<String> channelCodes;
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

    public List<String> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(List<String> channelCodes) {
        this.channelCodes = channelCodes;
    }

    public String getPatchGrouponMainPicUrl() {
        return patchGrouponMainPicUrl;
    }

    public void setPatchGrouponMainPicUrl(String patchGrouponMainPicUrl) {
        this.patchGrouponMainPicUrl = patchGrouponMainPicUrl;
    }
}
