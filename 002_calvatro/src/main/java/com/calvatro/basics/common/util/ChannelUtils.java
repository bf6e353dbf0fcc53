/*
 * Reads the current channel code from DomainContainer, and packs an area code, store id and
 * channel code into a new BaseInputDTO, setting each value as given, nulls included.
 */
package com.calvatro.basics.common.util;

import com.calvatro.basics.common.model.input.BaseInputDTO;
import com.calvatro.user.client.api.DomainContainer;

public class ChannelUtils
{
    public static String getChannelCode()
    {
        return DomainContainer.getChannelCode();
    }

    public static BaseInputDTO buildStockBaseInput(Integer areaCode, Long storeId, String channelCode) {
        BaseInputDTO baseInputDTO = new BaseInputDTO();
        baseInputDTO.setAreaCode(areaCode);
        baseInputDTO.setStoreId(storeId);
        baseInputDTO.setChannelCode(channelCode);
        return  baseInputDTO;
    }


}
