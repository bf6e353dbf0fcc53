/*
 * Bundles the data for one consult call: an access token, the order amount as a BigDecimal, a
 * scene code, an app id and a list of ItemConsultDTO lines. Fields are plain properties with no
 * validation, and the list is stored by reference, so changes made to it after setItemConsultList
 * show through the getter.
 */
package com.calvatro.basics.coupon.model.dto;

import com.calvatro.basics.coupon.model.dto.ItemConsultDTO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class AlipayConsultOrderDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The token is an ordinary non-transient field of this serializable object, so it is written
     * out with the rest whenever the object is serialized.
     */
    private String accessToken;
    private BigDecimal orderAmount;
    private String sceneCode;
    private String specifiedAppId;
    private List<ItemConsultDTO> itemConsultList;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public BigDecimal getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(BigDecimal orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getSceneCode() {
        return sceneCode;
    }

    public void setSceneCode(String sceneCode) {
        this.sceneCode = sceneCode;
    }

    public String getSpecifiedAppId() {
        return specifiedAppId;
    }

    public void setSpecifiedAppId(String specifiedAppId) {
        this.specifiedAppId = specifiedAppId;
    }

    public List<ItemConsultDTO> getItemConsultList() {
        return itemConsultList;
    }

    public void setItemConsultList(List<ItemConsultDTO> itemConsultList) {
        this.itemConsultList = itemConsultList;
    }
}
