/*
 * Holds the options of one request that carries a list of MPPromotionInputDTO entries: four
 * primitive switches, one boxed Boolean, a sysCode string, a user id and a UserInfoDTO, on top of
 * whatever BaseInputDTO contributes. Its accessors only read or assign a field. They do no
 * validation, no copying and set no defaults beyond Java's own. A caller can fill it through the
 * setters in any order, and a consumer reads the same values back through the getters.
 */
package com.calvatro.basics.promotion.model.dto.input;

import com.calvatro.basics.common.model.input.BaseInputDTO;
import java.io.Serializable;
import java.util.List;
import ody.soa.promotion.request.UserInfoDTO;

public class MPPromotionListInputDTO extends BaseInputDTO implements Serializable {
    /**
     * Fixed at 1L, so Java serialization accepts streams from builds of this class whose fields
     * stay compatible. Changing the value makes earlier serialized instances fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private boolean baseInfoFlag;
    /**
     * The four primitive flags read false when unset, but this Boolean starts as null. Null is
     * therefore a third state, and unboxing it into a boolean throws NullPointerException.
     */
    private Boolean crowdFundingFlag;
    private boolean limitInfoFlag;
    /**
     * The list is kept by reference and not copied. Later changes the caller makes to it show up
     * through the getter, and it stays null until it is set.
     */
    private List<MPPromotionInputDTO> mpPromotionListInput;
    private boolean patchAndCutFlag;
    private boolean preheatFlag;
    private String sysCode;
    private Long userId;
    private UserInfoDTO userInfoDTO;

    public boolean isBaseInfoFlag() {
        return baseInfoFlag;
    }

    public void setBaseInfoFlag(boolean baseInfoFlag) {
        this.baseInfoFlag = baseInfoFlag;
    }

    public Boolean getCrowdFundingFlag() {
        return crowdFundingFlag;
    }

    public void setCrowdFundingFlag(Boolean crowdFundingFlag) {
        this.crowdFundingFlag = crowdFundingFlag;
    }

    public boolean isLimitInfoFlag() {
        return limitInfoFlag;
    }

    public void setLimitInfoFlag(boolean limitInfoFlag) {
        this.limitInfoFlag = limitInfoFlag;
    }

    public List<MPPromotionInputDTO> getMpPromotionListInput() {
        return mpPromotionListInput;
    }

    public void setMpPromotionListInput(List<MPPromotionInputDTO> mpPromotionListInput) {
        this.mpPromotionListInput = mpPromotionListInput;
    }

    public boolean isPatchAndCutFlag() {
        return patchAndCutFlag;
    }

    public void setPatchAndCutFlag(boolean patchAndCutFlag) {
        this.patchAndCutFlag = patchAndCutFlag;
    }

    public boolean isPreheatFlag() {
        return preheatFlag;
    }

    public void setPreheatFlag(boolean preheatFlag) {
        this.preheatFlag = preheatFlag;
    }

    public String getSysCode() {
        return sysCode;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public UserInfoDTO getUserInfoDTO() {
        return userInfoDTO;
    }

    public void setUserInfoDTO(UserInfoDTO userInfoDTO) {
        this.userInfoDTO = userInfoDTO;
    }

}
