/*
 * Request body naming a channel, a platform and a user, plus a list of products, each identified
 * by mpId and medicalType. ProductDTO is a static nested class, so items can be built and
 * serialized without an outer instance. Both levels implement Serializable with version 1.
 */
package com.calvatro.basics.promotion.model.dto.input;

import java.io.Serializable;
import java.util.List;
import ody.soa.promotion.request.UserInfoDTO;

public class PromotionMainPictureInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String channelCode;
    private Integer platformId;
    /**
     * Elements are the nested ProductDTO type; the setter stores the given list reference, and the
     * getter hands back that same reference.
     */
    private List<PromotionMainPictureInputDTO.ProductDTO> productDTOS;
    private Long userId;
    /**
     * The type comes from an external request package; if it is not Serializable, writing this
     * object with Java serialization while the field is non-null fails with
     * NotSerializableException.
     */
    private UserInfoDTO userInfoDTO;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Integer getPlatformId() {
        return platformId;
    }

    public void setPlatformId(Integer platformId) {
        this.platformId = platformId;
    }

    public List<PromotionMainPictureInputDTO.ProductDTO> getProductDTOS() {
        return productDTOS;
    }

    public void setProductDTOS(List<PromotionMainPictureInputDTO.ProductDTO> productDTOS) {
        this.productDTOS = productDTOS;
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

    /**
     * Static, so it holds no hidden reference to an enclosing DTO, and each item serializes on its
     * own.
     */
    public static class ProductDTO implements Serializable {
        private static final long serialVersionUID = 1L;

        private Integer medicalType;
        private Long mpId;

        public Integer getMedicalType() {
            return medicalType;
        }

        public void setMedicalType(Integer medicalType) {
            this.medicalType = medicalType;
        }

        public Long getMpId() {
            return mpId;
        }

        public void setMpId(Long mpId) {
            this.mpId = mpId;
        }

    }
}
