/*
 * Decides whether a customer counts as new from a value the remote order service returns for the
 * customer and company.
 */
package com.calvatro.basics.mkt.business.read.manage.impl;

import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.mkt.business.read.manage.MktUserFilterManage;
import com.calvatro.basics.mkt.model.dto.input.UserFilterQueryInputDto;
import com.calvatro.basics.remote.order.OrderReadRemoteService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("mktUserFilterManage")
public class MktUserFilterManageImpl implements MktUserFilterManage {
    @Resource
    private OrderReadRemoteService orderReadRemoteService;

    @Override
    public Integer queryOrdersUnderCustomer(Long customerId, Long companyId) {

        return orderReadRemoteService.getOrdersUnderCustomer(customerId,companyId);
    }

    @Override
    public boolean checkNewCustomer(CommonInputDTO<UserFilterQueryInputDto> commonInputDTO) {

        UserFilterQueryInputDto inputDto = commonInputDTO.getData();
        Long customerId = inputDto.getCustomerId();
        Long companyId = commonInputDTO.getCompanyId();
        // The remote value is read as a user type, not a count: only 1, or a null reply, makes the
        // customer new; any other value, including 0, does not.
        Integer tempType = queryOrdersUnderCustomer(customerId, companyId);
        // 查询结果为空时按新用户处理
        int userType = tempType==null?1:tempType;
        return userType == 1;
    }
}
