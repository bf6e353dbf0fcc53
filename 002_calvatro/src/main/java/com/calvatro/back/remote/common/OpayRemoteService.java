/*
 * Reads payment options from the payment service through the SOA SDK and maps them to view
 * objects. One method returns the supported pay platforms for the current company as a pay type
 * plus a display label. The other returns pay channels as a code plus a name. Both build a new
 * list in response order.
 */
package com.calvatro.back.remote.common;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.promotion.model.constant.PayModeConstant;
import com.calvatro.basics.promotion.model.vo.PayChannelVO;
import com.calvatro.basics.promotion.model.vo.PayPlatformVO;

import java.util.ArrayList;
import java.util.List;

import ody.soa.SoaSdk;
import ody.soa.opay.request.PayChannelSelectChannelByCompanyRequest;
import ody.soa.opay.request.PayPlatformGetPayPlatformDTOByParamRequest;
import ody.soa.opay.response.PayChannelSelectChannelByCompanyResponse;
import ody.soa.opay.response.PayPlatformGetPayPlatformDTOByParamResponse;

import org.springframework.stereotype.Service;

@Service
public class OpayRemoteService {

    public List<PayPlatformVO> queryPayPlatformList4Coupon(){
        List<PayPlatformVO> vos=new ArrayList<>();
        PayPlatformGetPayPlatformDTOByParamRequest payPlatformDTO=new PayPlatformGetPayPlatformDTOByParamRequest();
        // The request asks for platforms of the supported type and is scoped to the company id
        // from the system context.
        payPlatformDTO.setType(PayModeConstant.PAY_PLATFORM_TYPE_SUPPORT);
        payPlatformDTO.setCompanyId(SystemContext.getCompanyId());
        // The SDK result is cast unchecked to a list of responses; the loop needs a non-null list,
        // and an empty one gives an empty result.
        List<PayPlatformGetPayPlatformDTOByParamResponse> invoke = (List)SoaSdk.invoke(payPlatformDTO);
        for(PayPlatformGetPayPlatformDTOByParamResponse payPlatformPo : invoke){
            PayPlatformVO vo=new PayPlatformVO();
            vo.setPayType(payPlatformPo.getPayType());
            vo.setLabel(payPlatformPo.getPayTypeName());
            vos.add(vo);
        }
        return vos;
    }

    public List<PayChannelVO> queryPayChannelList() {
        PayChannelSelectChannelByCompanyRequest request = new PayChannelSelectChannelByCompanyRequest();
        // This request sets no fields, so unlike the platform query it carries no company id of
        // its own.
        List<PayChannelSelectChannelByCompanyResponse> invoke = (List)SoaSdk.invoke(request);
        List<PayChannelVO> resultList = new ArrayList<>();
        for(PayChannelSelectChannelByCompanyResponse payChannelDTO : invoke){
            PayChannelVO payChannelVO = new PayChannelVO();
            payChannelVO.setChannelCode(payChannelDTO.getChannelCode());
            payChannelVO.setChannelName(payChannelDTO.getChannelName());
            resultList.add(payChannelVO);
        }
        return resultList;

    }

}
