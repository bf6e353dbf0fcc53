package com.calvatro.basics.mkt.business.read.manage;

import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.mkt.model.dto.input.UserFilterQueryInputDto;

/**
 * User-related checks used to decide who an activity applies to.
 */
public interface MktUserFilterManage {

	/**
	 * <pre>
	 * 查询用户订单数量
	 * 
	 * </pre>
	 *
	 * @param customerId
	 * @param companyId
	 */
	Integer queryOrdersUnderCustomer(Long customerId, Long companyId);

	/**
	 * <pre>
	 * 说明：当前用户是否新用户
	 * 
	 * </pre>
	 *
	 * @param inputDto
	 */
	boolean checkNewCustomer(CommonInputDTO<UserFilterQueryInputDto> inputDto);

}
