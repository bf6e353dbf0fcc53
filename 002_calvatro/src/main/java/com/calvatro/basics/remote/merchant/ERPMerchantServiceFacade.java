/*
 * Looks up a merchant's name by id through a remote SOA call. The id and the current company id
 * are wrapped in an input DTO that is logged. A merchant page request limited to that single id is
 * then sent through SoaSdk, and the response is copied into a MerchantStoreOutDTO inside an
 * OutputDTO. The first listed merchant's name is returned. A null payload or a code other than "0"
 * raises business exception 050287, and an empty list yields null.
 */
package com.calvatro.basics.remote.merchant;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.common.model.facade.merchant.dto.MerchantStoreDTO;
import com.calvatro.basics.common.model.facade.merchant.dto.MerchantStoreInputDTO;
import com.calvatro.basics.common.model.facade.merchant.dto.MerchantStoreOutDTO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;

import java.util.Collections;
import java.util.List;

import ody.soa.SoaSdk;
import ody.soa.merchant.request.MerchantGetMerchantPageRequest;

public class ERPMerchantServiceFacade {

    public static String getMerchantStoreName(Long id) {

        MerchantStoreInputDTO merchantStoreInputDTO = new MerchantStoreInputDTO();
        merchantStoreInputDTO.setId(id);

        InputDTO<MerchantStoreInputDTO> input = InputDTOBuilder.build(merchantStoreInputDTO);
        // The company id comes from the current SystemContext and is reused for the remote request
        // below.
        input.setCompanyId(SystemContext.getCompanyId());
        LogUtils.getLogger(ERPMerchantServiceFacade.class).info("传入参数input：{}", JsonUtils.objectToJsonString(input));
        MerchantGetMerchantPageRequest request = new MerchantGetMerchantPageRequest();
        request.setCompanyId(input.getCompanyId());
        // The request is narrowed to this one id, so only element 0 of the result list is read.
        request.setMerchantIds(Collections.singletonList(id));
        OutputDTO<MerchantStoreOutDTO> out = new OutputDTO<>();
        // The code is set locally rather than taken from the response, so the branch below depends
        // on whether SUCCESS_CODE equals "0".
        out.setCode(OutputDTO.SUCCESS_CODE);
        out.setData(SoaSdk.invoke(request).copyTo(MerchantStoreOutDTO.class));
        LogUtils.getLogger(ERPMerchantServiceFacade.class).info("传入参数out：{}", JsonUtils.objectToJsonString(out));
        if (out.getCode().equals("0")) {
            MerchantStoreOutDTO merchantStoreOutDTO = out.getData();
            if (merchantStoreOutDTO == null) {
                throw OdyExceptionFactory.businessException("050287");
            }
            List<MerchantStoreDTO> merchantStoreDTOList = merchantStoreOutDTO.getList();
            // A null or empty list is not treated as an error: control falls through to return
            // null, so callers must handle a missing name.
            if (Collections3.isNotEmpty(merchantStoreDTOList)) {
                MerchantStoreDTO merchant = merchantStoreDTOList.get(0);
                return merchant.getMerchantName();
            }
        } else {
            throw OdyExceptionFactory.businessException("050287");
        }
        return null;
    }
}
