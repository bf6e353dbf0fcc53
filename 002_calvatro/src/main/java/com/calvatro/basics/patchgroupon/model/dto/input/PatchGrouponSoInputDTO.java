/*
 * Bundles a user id, channel code, theme and instance ids and an order code with nested values: a
 * list of PatchGrouponMpInputDTO and one PatchGrouponDetailInputDTO. All of it forms a mutable,
 * Serializable bean whose setters keep the given references. Serializing it also writes the nested
 * objects, which are Serializable too.
 */
package com.calvatro.basics.patchgroupon.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class PatchGrouponSoInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long userId;
    private String channelCode;
    private Long patchGrouponThemeID;
    /**
     * The caller's list instance is stored and returned, so later changes to it or to its elements
     * show through here; null and empty lists are accepted.
     */
    private List<PatchGrouponMpInputDTO> patchGrouponMpInputDTOList;
    /**
     * Holds a reference to a mutable PatchGrouponDetailInputDTO, so edits made through either
     * handle are seen by both.
     */
    private PatchGrouponDetailInputDTO patchGrouponDetail;
    private Long patchGrouponInstID;
    private String orderCode;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Long getPatchGrouponThemeID() {
        return patchGrouponThemeID;
    }

    public void setPatchGrouponThemeID(Long patchGrouponThemeID) {
        this.patchGrouponThemeID = patchGrouponThemeID;
    }

    public List<PatchGrouponMpInputDTO> getPatchGrouponMpInputDTOList() {
        return patchGrouponMpInputDTOList;
    }

    public void setPatchGrouponMpInputDTOList(List<PatchGrouponMpInputDTO> patchGrouponMpInputDTOList) {
        this.patchGrouponMpInputDTOList = patchGrouponMpInputDTOList;
    }

    public PatchGrouponDetailInputDTO getPatchGrouponDetail() {
        return patchGrouponDetail;
    }

    public void setPatchGrouponDetail(PatchGrouponDetailInputDTO patchGrouponDetail) {
        this.patchGrouponDetail = patchGrouponDetail;
    }

    public Long getPatchGrouponInstID() {
        return patchGrouponInstID;
    }

    public void setPatchGrouponInstID(Long patchGrouponInstID) {
        this.patchGrouponInstID = patchGrouponInstID;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }
}
