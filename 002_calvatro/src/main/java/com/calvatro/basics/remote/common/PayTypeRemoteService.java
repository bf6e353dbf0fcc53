/*
 * Wraps two SOA calls to the payment platform service. getPayPlatformPOList returns a company's
 * pay types as a map from pay type code to name. getPayPlatformList copies the platform records
 * into local PayPlatformPO objects. The initialization hook does no setup, so neither method
 * depends on startup state.
 */
package com.calvatro.basics.remote.common;

import com.calvatro.basics.common.constant.CouponServiceConstant;
import com.calvatro.basics.common.model.facade.pay.po.PayPlatformPO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ody.soa.SoaSdk;
import ody.soa.opay.request.PayPlatformGetPayPlatformDTOByParamRequest;
import ody.soa.opay.request.PayPlatformGetPayPlatformPOByCompanyIdRequest;
import ody.soa.opay.response.PayPlatformGetPayPlatformDTOByParamResponse;
import ody.soa.opay.response.PayPlatformGetPayPlatformPOByCompanyIdResponse;
import ody.soa.util.DeepCopier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Service;

/**
 * 支付平台服务
 *
 */
@Service("payTypeRemoteService")
public class PayTypeRemoteService implements InitializingBean {

	private static final Logger logger = LoggerFactory.getLogger(PayTypeRemoteService.class);
 	
    /**
     * Empty hook; the bean needs no setup after injection.
     */
    @Override
    public void afterPropertiesSet() {

    }
    
    /**
     * 获取支付信息列表
     * @param companyId
     * @return
     */
    public Map<Integer,String> getPayPlatformPOList(Long companyId){
    	PayPlatformGetPayPlatformDTOByParamRequest payPlatformDTO=new PayPlatformGetPayPlatformDTOByParamRequest();
    	payPlatformDTO.setCompanyId(companyId);
    	// The request is filtered by company id and by the COMPANY_HAS_PAYTYPE type constant.
    	payPlatformDTO.setType(CouponServiceConstant.COMPANY_HAS_PAYTYPE);
    	List<PayPlatformGetPayPlatformDTOByParamResponse> invoke = (List<PayPlatformGetPayPlatformDTOByParamResponse>)SoaSdk.invoke(payPlatformDTO);
		Map<Integer,String> payTypeMap=new HashMap<Integer, String>();
		// Results are keyed by pay type, so when two entries share a pay type, the name of the
		// later entry wins.
		for (PayPlatformGetPayPlatformDTOByParamResponse pay:invoke){
			Integer payType = pay.getPayType();
			String payTypeName = pay.getPayTypeName();
			payTypeMap.put(payType, payTypeName);
		}
		return payTypeMap;
    }
    
    /**
     * 获取支付信息列表
     * @return
     */
    public List<PayPlatformPO> getPayPlatformList() {
    	// The request is sent with no company id or other parameter set.
    	PayPlatformGetPayPlatformPOByCompanyIdRequest payPlatformDTO=new PayPlatformGetPayPlatformPOByCompanyIdRequest();
    	List<PayPlatformGetPayPlatformPOByCompanyIdResponse> invoke = (List<PayPlatformGetPayPlatformPOByCompanyIdResponse>)SoaSdk.invoke(payPlatformDTO);
    	// DeepCopier turns each SOA response into a PayPlatformPO, so callers get the local model
    	// type rather than the SDK response class.
    	return DeepCopier.copy(invoke,PayPlatformPO.class);
	}

}
