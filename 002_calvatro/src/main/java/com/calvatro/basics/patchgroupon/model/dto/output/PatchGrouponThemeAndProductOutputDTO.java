/*
 * Holds an id, a single refId next to a list of ref ids, and lists of channel codes and terminal
 * ids, in a Serializable bean with pass-through accessors.
 */
package com.calvatro.basics.patchgroupon.model.dto.output;

import java.io.Serializable;
import java.util.List;

public class PatchGrouponThemeAndProductOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * refId and refIdList are set independently; nothing here requires refId to appear in the list
     * or the list to be non-empty.
     */
    private List<Long> refIdList;
    private List<String> channelCodes;
    private List<String> terminalIds;
    private Long refId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<Long> getRefIdList() {
        return refIdList;
    }

    public void setRefIdList(List<Long> refIdList) {
        this.refIdList = refIdList;
    }

    public List<String> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(List<String> channelCodes) {
        this.channelCodes = channelCodes;
    }

    public List<String> getTerminalIds() {
        return terminalIds;
    }

    public void setTerminalIds(List<String> terminalIds) {
        this.terminalIds = terminalIds;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }
}
