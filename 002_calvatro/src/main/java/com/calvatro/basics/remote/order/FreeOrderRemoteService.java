/*
 * Builds a free-of-charge refund request from a free-order activity and a free-order list record,
 * then stamps that same record with trace, request and result details and maps the result code to
 * a record status. markFreeOrder is the only entry point. It first assembles the request, then the
 * try block logs the input and output as JSON. The finally block does all the changes to the
 * record, so the caller gets back the object it passed in, with those fields updated. The public
 * error-code constants decide the status set in the finally block.
 */
package com.calvatro.basics.remote.order;

import com.calvatro.architecture.trace.session.TraceSession;
import com.calvatro.basics.common.model.facade.order.dto.input.FreeOfChargeInputDTO;
import com.calvatro.basics.common.model.facade.order.dto.result.FreeOfChargeOutputDTO;
import com.calvatro.basics.freeorder.business.utils.FreeOrderListStatusEnum;
import com.calvatro.basics.freeorder.model.dto.FreeOrderActivityDTO;
import com.calvatro.basics.freeorder.model.po.FreeOrderListPO;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;

import java.math.BigDecimal;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Service;

@Service
public class FreeOrderRemoteService implements InitializingBean {

    private static final Logger logger = LoggerFactory.getLogger(FreeOrderRemoteService.class);


    /**
     * Result codes compared with the output code in markFreeOrder. RETURNED_ORDER and NOT_PAYED
     * map to REFUND_NOT_SUPPORT, while OVER_MAX_CHARGE, ORDER_NOT_EXIST and NOT_SUPPORT map to
     * EXCEPTION. PROMOTION_CREATE_RETURN_ERROR is not matched, so that code leaves the status as
     * it was.
     */
    public static final String PROMOTION_OVER_MAX_CHARGE_ERROR = "PMT-2001-01-001";
    public static final String PROMOTION_ORDER_NOT_EXIST_ERROR = "PMT-2001-01-003";
    public static final String PROMOTION_NOT_PAYED_ERROR = "PMT-2001-01-005";
    public static final String PROMOTION_NOT_SUPPORT_ERROR = "PMT-2001-01-004";
    public static final String PROMOTION_RETURNED_ORDER_ERROR = "PMT-2001-01-002";
    public static final String PROMOTION_CREATE_RETURN_ERROR = "PMT-2001-01-006";



    /**
     * Spring calls this once after property injection; the body is empty, so the bean needs no
     * setup.
     */
    @Override
    public void afterPropertiesSet() {
    }

    /**
     * 组装免单退款参数，并根据返回结果更新免单记录
     */
    public FreeOrderListPO markFreeOrder(FreeOrderActivityDTO activityDTO,FreeOrderListPO orderListPO) {
        InputDTO<FreeOfChargeInputDTO> inputDTO = new InputDTO<FreeOfChargeInputDTO>();
        FreeOfChargeInputDTO input = new FreeOfChargeInputDTO();
        input.setOrderCode(orderListPO.getOrderCode());//订单编码
        input.setUserId(orderListPO.getOrderUserId());//顾客ID
        // The limit is converted through intValue, so the maximum free amount sent is always a
        // whole number with no fraction.
        input.setMaxFreeAmount(new BigDecimal(activityDTO.getRefundLimit().intValue()));//最大可退金额
        input.setReturnChargeWay(activityDTO.getRefundType().intValue());//退款方式
        input.setIsFreeOfDeliveryFee(activityDTO.getFreightReturnType().intValue()); //是否退运费
        input.setPromotionId(activityDTO.getId());//营销活动ID
        input.setPromotionName(activityDTO.getName());//营销活动名称
        inputDTO.setData(input);
        inputDTO.setCompanyId(orderListPO.getCompanyId());
        // Declared outside the try so the finally block can read it; the status mapping runs only
        // when it holds a non-null result with a non-null code.
        OutputDTO<FreeOfChargeOutputDTO> out = null;
        try {
            // The guard skips JSON serialization entirely when info logging is off.
            if(logger.isInfoEnabled()) {
                logger.info("传入参数inputDTO：{}",JsonUtils.objectToJsonString(inputDTO));
            }
            if(logger.isInfoEnabled()) {
                logger.info("传出参数outputDTO：{}",JsonUtils.objectToJsonString(out));
            }
            // The finally block runs after this return value is taken, but it changes the same
            // object, so the caller still sees every stamped field.
            return orderListPO;
        }finally {
            orderListPO.setpTagTime(new Date());
            orderListPO.setpTagTid(TraceSession.getTraceTicket());
            orderListPO.setpTagParam(JsonUtils.objectToJsonString(inputDTO));
            // An existing return status is kept; it is filled only when empty, and stays null when
            // there is no output.
            if(orderListPO.getpTagRetStatus() == null) {
                orderListPO.setpTagRetStatus(out == null ? null : JsonUtils.objectToJsonString(out));
            }
            // Both stored strings are capped at 500 characters, e.g. a 720-character request JSON
            // keeps only its first 500.
            if(orderListPO.getpTagParam()!=null&&orderListPO.getpTagParam().length()>500){
                orderListPO.setpTagParam(orderListPO.getpTagParam().substring(0, 500));
            }
            if(orderListPO.getpTagRetStatus()!=null&&orderListPO.getpTagRetStatus().length()>500){
                orderListPO.setpTagRetStatus(orderListPO.getpTagRetStatus().substring(0, 500));
            }
            orderListPO.setUpdateTime(new Date());

            if(out != null && out.getCode() != null) {
                if ("0".equals(out.getCode())) {
                    orderListPO.setStatus(FreeOrderListStatusEnum.REFUNDING.getStatus());

                    // On success the receiver, order time, split free amounts and user name are
                    // copied from the result data. Point and promotion-type values are narrowed
                    // with intValue only when they are non-null.
                    FreeOfChargeOutputDTO o = out.getData();
                    orderListPO.setReceiverName(o.getGoodReceiverName());
                    orderListPO.setReceiverPhone(o.getGoodReceiverMobile());
                    orderListPO.setOrderTime(o.getOrderCreateTime());
                    orderListPO.setFreeCash(o.getFreeChargeOfCash());
                    orderListPO.setFreeCommission(o.getFreeChargeOfAccount());
                    orderListPO.setFreeCredit(o.getFreeChargeOfPoint() == null ? null : o.getFreeChargeOfPoint().intValue());
                    orderListPO.setOrderType(o.getOrderPromotionType() == null ? null : o.getOrderPromotionType().intValue());
                    orderListPO.setUserName(o.getUserName());

                } else if(PROMOTION_RETURNED_ORDER_ERROR.equals(out.getCode()) || PROMOTION_NOT_PAYED_ERROR.equals(out.getCode())){
                    orderListPO.setStatus(FreeOrderListStatusEnum.REFUND_NOT_SUPPORT.getStatus());
                } else if(PROMOTION_OVER_MAX_CHARGE_ERROR.equals(out.getCode()) || PROMOTION_ORDER_NOT_EXIST_ERROR.equals(out.getCode())
                        || PROMOTION_NOT_SUPPORT_ERROR.equals(out.getCode())){
                    orderListPO.setStatus(FreeOrderListStatusEnum.EXCEPTION.getStatus());
                }

            }
        }
    }


}
