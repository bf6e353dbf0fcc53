package com.calvatro.basics.freeorder.model.vo;

import com.calvatro.basics.freeorder.model.po.FreeOrderActivityPO;

/** An activity row of the list page with its channel codes (selectByIds gives id and value rows). */
public class FreeOrderActivityQueryConditionVo extends FreeOrderActivityPO {
    private static final long serialVersionUID = 1L;

    private String value;
    /**
     * The array is stored and returned as is, not copied, so the caller and this row share it.
     */
    private String[] channelCodes;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String[] getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(String[] channelCodes) {
        this.channelCodes = channelCodes;
    }
}
