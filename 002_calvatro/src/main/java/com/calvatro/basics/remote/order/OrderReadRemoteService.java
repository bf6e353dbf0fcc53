/*
 * Reads orders and customer membership from remote services through SoaSdk, and updates the
 * pooling status of orders. Each method builds one request object, invokes it and converts the
 * response into local DTOs, with no state shared between calls. Order lists are deep-copied into
 * OrderDetailDTO. Membership comes back either as a 1/2 flag for one customer or as a map for a
 * batch of customers.
 */
package com.calvatro.basics.remote.order;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.basics.common.model.facade.order.dto.input.PromotionNotifyInputDTO;
import com.calvatro.basics.common.model.facade.order.dto.result.OrderDetailDTO;
import com.calvatro.basics.common.model.facade.order.dto.result.PageResult;
import com.calvatro.basics.common.model.facade.user.dict.UserIdentityTypeEnum;
import com.calvatro.basics.lottery.model.dto.input.QueryOrderInputDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkRequest;
import ody.soa.oms.request.OrderQueryListOrderRequest;
import ody.soa.oms.request.UpdateOrderUpdatePoolingOrderStatusRequest;
import ody.soa.oms.response.OrderQueryListOrderResponse;
import ody.soa.ouser.request.UserGetUserInfoDetailPageRequest;
import ody.soa.ouser.request.UserGetUserInfoDetailRequest;
import ody.soa.ouser.response.UserGetUserInfoDetailPageResponse;
import ody.soa.ouser.response.UserGetUserInfoDetailResponse;
import ody.soa.util.DeepCopier;
import ody.soa.util.PageResponse;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 订单相关RPC服务
 */
@Service("orderReadRemoteService")
public class OrderReadRemoteService {

    private Logger logger = LoggerFactory.getLogger(OrderReadRemoteService.class);

    /**
     * 更新订单池状态
     */
    public Boolean updatePoolingOrderStatus(PromotionNotifyInputDTO dto) {
        // The result of copyFrom is cast to SoaSdkRequest through Object so it can be passed to
        // invoke; the invoke result is returned as the success flag.
        Boolean success = (Boolean) SoaSdk.invoke((SoaSdkRequest) (Object) new UpdateOrderUpdatePoolingOrderStatusRequest().copyFrom(dto));
        return success;
    }

    public PageResult<OrderDetailDTO> queryOrderInfo(QueryOrderInputDTO queryOrderInput){

        // Always asks for page 1 with 100 items, so at most 100 orders are copied while total
        // reports the full match count from the response.
        OrderQueryListOrderRequest input = new OrderQueryListOrderRequest();
        input.setUserId(queryOrderInput.getUserId());//用户id
        // Start and end times are sent as strings in yyyy-MM-dd HH:mm:ss form.
        input.setCreateTimeFrom(DateUtil.parseDateToString(queryOrderInput.getCreateTimeStart(), "yyyy-MM-dd HH:mm:ss")); //开始时间
        input.setCreateTimeTo(DateUtil.parseDateToString(queryOrderInput.getCreateTimeEnd(), "yyyy-MM-dd HH:mm:ss")); //结束时间
        input.setCurrentPage(1);
        input.setItemsPerPage(100);

        input.setDeleteStatus(0); //未删除的
        input.setLeaf(new Integer(2));//noLeaf where子句中的非叶子订单字段, 0:只查询叶子订单, 1:只查询非叶子订单, 2:查询所有订单
        input.setChannelCodes(queryOrderInput.getSysSourceList());

        PageResponse<OrderQueryListOrderResponse> listOrderOutputDTOPageResponse = (PageResponse<OrderQueryListOrderResponse>) SoaSdk.invoke(input);
        PageResult<OrderDetailDTO> result = new PageResult();
        result.setTotal(listOrderOutputDTOPageResponse.getTotal());
        result.setData(DeepCopier.copy(listOrderOutputDTOPageResponse.getList(),OrderDetailDTO.class));
        // The code is set to "0" whenever the call returns without throwing.
        result.setCode("0");

        return result;
    }

    /**
     * 获取顾客所属会员
     * @param customerId
     */
    public Integer getOrdersUnderCustomer(Long customerId, Long companyId) {
        // Returns 1 by default, including when either id is null, and 2 only when the user's
        // member number equals 0.
        Integer result = 1;
        if (customerId == null){
            return result;
        }
        if (companyId == null){
            return  result;
        }
        UserGetUserInfoDetailRequest userIdentityInputDTO = new UserGetUserInfoDetailRequest();
        // The request's company comes from SystemContext, not from the companyId argument, which
        // only serves the null check above.
        userIdentityInputDTO.setCompanyId(SystemContext.getCompanyId());
        userIdentityInputDTO.setUserId(customerId);
        userIdentityInputDTO.setIdentityTypeCode(UserIdentityTypeEnum.C_USER.getUserIdentityType());

        UserGetUserInfoDetailResponse user = SoaSdk.invoke(userIdentityInputDTO);
        // This assumes the response carries user info with a non-null member number; otherwise
        // this line throws.
        if (user.getUserInfo().getMemberNumber().equals(0)) {
            result = 2;
        }

        return result;
    }


    public Map<Long, Integer> getCustomerMemberMapInfo(List<Long> customerIds) {
        Map<Long,Integer> resMap = new HashMap<>();
        // A null or empty id list returns an empty map without a remote call.
        if(CollectionUtils.isEmpty(customerIds)){
            return new HashMap<>();
        } else {
            UserGetUserInfoDetailPageRequest userIdentityInputDTO = new UserGetUserInfoDetailPageRequest();
            userIdentityInputDTO.setUserIdList(customerIds);
            userIdentityInputDTO.setIdentityTypeCode(UserIdentityTypeEnum.C_USER.getUserIdentityType());

            PageResponse<UserGetUserInfoDetailPageResponse> res = (PageResponse<UserGetUserInfoDetailPageResponse>) SoaSdk.invoke(userIdentityInputDTO);
            if(CollectionUtils.isNotEmpty(res.getData())){
                for(UserGetUserInfoDetailPageResponse response : res.getData()){
                    UserGetUserInfoDetailPageResponse pageResponse = response;
                    // Only users whose info is present and whose newMember flag is false get an
                    // entry, valued 0. For ids [1, 2] where 1 is not new and 2 is new, the map is
                    // {1=0}.
                    if (pageResponse.getUserInfo() != null && pageResponse.getUserInfo().getNewMember() != null){
                        if (!pageResponse.getUserInfo().getNewMember()){
                            resMap.put(pageResponse.getUserInfo().getUserId(), 0);
                        }
                    }

                }
            }
        }

        return resMap;
    }

    /**
     * 根据订单code查询订单列表
     */
    public List<OrderDetailDTO> listOrderInfo(List<String> orderCodes, Long userId, Long merchantId, String flag) {

        OrderQueryListOrderRequest input = new OrderQueryListOrderRequest();

        input.setOrderCodes(orderCodes);
        input.setUserId(userId);
        input.setMerchantId(merchantId);
        // A null flag is replaced with the literal "hfa" before the query.
        input.setFlag(flag == null ? "hfa" : flag);

        // Unlike queryOrderInfo, no page fields are set on this request; the response list is
        // deep-copied into OrderDetailDTO and the total is dropped.
        PageResponse<OrderQueryListOrderResponse> query = SoaSdk.invoke(input);
        List<OrderDetailDTO> out = DeepCopier.copy(query.getList(),OrderDetailDTO.class);
        return out;
    }
}
