/*
 * Decides whether a paid order becomes a free order under one of the active free-order activities
 * and, when it does, records it and requests the refund. processOrderWithTx stores the company id
 * in SystemContext and loads the active activities. It checks each activity in turn for pay time,
 * per-user limit and whether the order is already free, collecting the outcomes in a
 * FreeOrderListProcessLogDTO. insertFreeOrderWithTx then updates the activity count, writes the
 * free-order row and calls processRefundWithTx when the order qualifies, and it attempts to write
 * the process log in every case. After the loop, updateActivityStatus settles the status of
 * activities whose isFull() is true.
 */
package com.calvatro.basics.freeorder.business.write.manage.impl;

import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Objects;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.basics.dao.freeorder.FreeOrderActivityDAO;
import com.calvatro.basics.dao.freeorder.FreeOrderListDAO;
import com.calvatro.basics.dao.freeorder.FreeOrderProcessLogDAO;
import com.calvatro.basics.freeorder.business.utils.FreeOrderContants;
import com.calvatro.basics.freeorder.business.utils.FreeOrderListStatusEnum;
import com.calvatro.basics.freeorder.business.utils.FreeOrderStatusEnum;
import com.calvatro.basics.freeorder.business.write.manage.FreeOrderProcessWriteManage;
import com.calvatro.basics.freeorder.model.dto.FreeOrderActivityDTO;
import com.calvatro.basics.freeorder.model.dto.FreeOrderListBaseDTO;
import com.calvatro.basics.freeorder.model.dto.FreeOrderListProcessLogDTO;
import com.calvatro.basics.freeorder.model.po.FreeOrderListPO;
import com.calvatro.basics.freeorder.model.po.FreeOrderProcessLogPO;
import com.calvatro.basics.promotion.business.utils.BeanUtils;
import com.calvatro.basics.remote.common.SendMessageRemoteService;
import com.calvatro.basics.remote.order.FreeOrderRemoteService;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**  
 * 免单处理
 *
 */
@Service("freeOrderProcessWriteManage")
public class FreeOrderProcessWriteManageImpl implements FreeOrderProcessWriteManage {
	
    private static Logger logger  = LoggerFactory.getLogger(FreeOrderProcessWriteManageImpl.class);
    
    @Resource
    private FreeOrderActivityDAO  freeOrderActivityDAO;
    @Resource
    private FreeOrderProcessLogDAO freeOrderProcessLogDAO;
    @Resource
    private FreeOrderListDAO freeOrderListDAO;
    @Autowired
	private FreeOrderRemoteService freeOrderRemoteService;
    @Autowired
    private SendMessageRemoteService sendMessageRemoteService;
    @Autowired
    private OscPageInfoManage oscPageInfoManage;

	/**
	 * Returns whatever selectActiveActivity gives for the order DTO; processOrderWithTx still
	 * checks each activity's window against the order pay time itself.
	 */
	@Override
	public List<FreeOrderActivityDTO> getFreeOrderActivityList(FreeOrderListBaseDTO dto) {
		List<FreeOrderActivityDTO> list = null;
		//do excl,get active in time
		list = freeOrderActivityDAO.selectActiveActivity(dto);
		return list;
	}

	/**
	 * Returns the result of the last insertFreeOrderWithTx call, so it stays false when the DTO is
	 * invalid, no activity is active, or every activity is skipped on time. Each call writes at
	 * most one free-order row, because the loop stops at the first activity that makes the order
	 * free.
	 */
	@Override
	public boolean processOrderWithTx(FreeOrderListBaseDTO dto) {
		boolean ret = false;
		if(dto!=null && dto.isValid()) {
			// Set first because updateActivityStatus reads the company id back from SystemContext
			// for its count queries.
			SystemContext.setCompanyId(dto.getCompanyId());
			List<FreeOrderActivityDTO> list = getFreeOrderActivityList(dto);
			if(CollectionUtils.isNotEmpty(list)) {
				//do 处理活动列表
				for(FreeOrderActivityDTO activityDTO : list) {
					logger.info("start process free order activity id:{} orderCode: {}",activityDTO.getId(),dto.getOrderCode());
					FreeOrderListProcessLogDTO logDTO = new FreeOrderListProcessLogDTO(dto);
					// The activity id also goes onto the order DTO, because the user-limit,
					// already-free and count-update queries all take that DTO.
					logDTO.setActivityId(activityDTO.getId());
					dto.setActivityId(activityDTO.getId());
					//判断时间限制
					if(activityDTO.getStartTime().getTime() <= dto.getOrderPayTime().getTime() && activityDTO.getEndTime().getTime() > dto.getOrderPayTime().getTime()) {
						// Inside the window when start <= pay time < end, so a pay time equal to
						// the end time falls outside.
						logDTO.setInTimeLimit(FreeOrderContants.SHORT_YES);
					}else {
						logDTO.setInTimeLimit(FreeOrderContants.SHORT_NO);
					}
					logger.info("free order activity id:{} orderCode: {} timeLimit: {}",activityDTO.getId(),dto.getOrderCode(),logDTO.getInTimeLimit());
					//不在活动时间内,跳过该活动
					if(logDTO.getInTimeLimit()==null || !logDTO.getInTimeLimit().equals(FreeOrderContants.SHORT_YES)) {
						// Out-of-window activities are skipped before insertFreeOrderWithTx, so
						// they leave no process-log row.
						continue;
					}
					//判断用户限制
					try {
						Integer userLimit = freeOrderListDAO.selectUserLimit(dto);
						logger.info("free order activity id:{} orderCode: {}, user limit current: {} ",activityDTO.getId(),dto.getOrderCode(),userLimit);
						// Eligible while the current value is below the activity's limitAccount,
						// e.g. 2 against a limit of 3 passes but 3 against 3 does not; a query
						// failure records SHORT_ERROR instead.
						if(userLimit < activityDTO.getLimitAccount().shortValue()) {
							logDTO.setInUserLimit(FreeOrderContants.SHORT_YES);
						}else {
							logDTO.setInUserLimit(FreeOrderContants.SHORT_NO);
						}
						logger.info("free order activity id:{} orderCode: {}, setInUserLimit: {} ",activityDTO.getId(),dto.getOrderCode(),logDTO.getInUserLimit());
					}catch (Exception e) {
						OdyExceptionFactory.log(e);
						logger.error("查询用户活动免单数异常, {}",dto,e);
						logDTO.setInUserLimit(FreeOrderContants.SHORT_ERROR);
					}

					//判断是否已经在免单列表
					if(logDTO.getInUserLimit()!=null && logDTO.getInUserLimit().equals(FreeOrderContants.SHORT_YES)) {
						// Runs only when the user limit passed, so otherwise NotinFreeList stays
						// unset in this log.
						try {
							Boolean isOrderAlreadyFree = freeOrderListDAO.selectIsOrderAlreadyFree(dto);
							if(Objects.equal(isOrderAlreadyFree.booleanValue(), Boolean.TRUE)) {
								logDTO.setNotinFreeList(FreeOrderContants.SHORT_NO);
							}else {
								logDTO.setNotinFreeList(FreeOrderContants.SHORT_YES);
							}
							logger.info("free order activity id:{} orderCode: {}, setNotinFreeList: {} ",activityDTO.getId(),dto.getOrderCode(),logDTO.getNotinFreeList());
						}catch (Exception e) {
							OdyExceptionFactory.log(e);
							logger.error("查询订单是否已经免单异常, {}",dto,e);
							logDTO.setNotinFreeList(FreeOrderContants.SHORT_ERROR);
						}
					}
					//准备插入免单列表
					ret = insertFreeOrderWithTx(logDTO,dto,activityDTO);
					// insertFreeOrderWithTx above runs even when a check failed, so the process
					// log is still written. The id is cleared afterwards so the next activity's
					// queries set their own.
					dto.setActivityId(null);
					//如果免单,停止该轮免单
					if(logDTO.getIsFree().equals(FreeOrderContants.SHORT_YES)) {
						logger.info("free order activity id:{} orderCode: {}, is free stop check other activity",activityDTO.getId(),dto.getOrderCode());
						break;
					}
				}//处理活动列表结束
				// Runs over the whole active list, including activities after the one that ended
				// the loop.
				updateActivityStatus(list);//更新活动状态
			}else { //未查询到有效活动
				logger.info("Bypass order for no active free order activity:{}",dto);
			}
		}else {
			logger.error("invalid FreeOrderListBaseDTO: {}",dto);
		}
		return ret;
	}
	/**
	 * 更新活动执行状态
	 * @param list
	 */
	private void updateActivityStatus(List<FreeOrderActivityDTO> list) {
		if(CollectionUtils.isEmpty(list)) {
			return ;
		}
		for(FreeOrderActivityDTO activityDTO:list) {
			// Only activities whose isFull() is true are evaluated; an exception for one is logged
			// and the loop moves on to the next.
			if(activityDTO.isFull()) {//活动满足数量限制
				try {
					boolean needUpdate = false;
					Map<String, Object> map = new HashMap<>(3);
					map.put("activityId", activityDTO.getId());
					map.put("companyId", SystemContext.getCompanyId());
					// The first count is taken with status null. Zero marks the activity
					// VERIFY_FAILED, and a count that is neither zero nor freeOrderCount leaves
					// the status unchanged with nothing written.
					map.put("status", null);
					//只要有退款信息,检查是否都验证失败,有一条不失败就不用检查了
					Integer count = freeOrderListDAO.selectActivitySuccessCount(map);
					//全部验证失败
					if(Integer.valueOf(0).equals(count)) {
						activityDTO.setStatus(FreeOrderStatusEnum.VERIFY_FAILED.getStatus());
						needUpdate = true;
					}else if(activityDTO.getFreeOrderCount().equals(count)){
						//验证成功数是否等于目标数
						String successStatus = FreeOrderListStatusEnum.REFUNDING.getStatus()+","+FreeOrderListStatusEnum.REFUND_NOT_SUPPORT.getStatus()+","+FreeOrderListStatusEnum.REFUND_SUCCESS.getStatus();
						// The three statuses are joined into one comma-separated filter. The
						// second count gives SUCCESS when it reaches freeOrderCount and EXCEPTION
						// otherwise, e.g. a target of 5 with 4 in those statuses gives EXCEPTION.
						map.put("status",successStatus);
						Integer successCount = freeOrderListDAO.selectActivitySuccessCount(map);
						if(activityDTO.getFreeOrderCount().equals(successCount)) {//全部成功
							activityDTO.setStatus(FreeOrderStatusEnum.SUCCESS.getStatus());
							needUpdate = true;
						}else {//存在失败
							activityDTO.setStatus(FreeOrderStatusEnum.EXCEPTION.getStatus());
							needUpdate = true;
						}
					}
					if(needUpdate) {//需要更新
						freeOrderActivityDAO.updateActivityStatus(activityDTO);
					}
				}catch (Exception e) {
					OdyExceptionFactory.log(e);
					logger.error("更新活动状态异常",e);
				}
			}
		}
		
	}

	/**
	 * 插入数据，同时处理
	 * @param logDTO
	 * @param dto
	 */
	private boolean insertFreeOrderWithTx(final FreeOrderListProcessLogDTO logDTO,final FreeOrderListBaseDTO dto,final FreeOrderActivityDTO activityDTO) {
		logger.info("free order activity id:{} orderCode: {}, insert records ",activityDTO.getId(),dto.getOrderCode());
		
		//更新活动统计数量
		if(logDTO.shouldCalcuTotalLimit() ) {
			// The activity count is only updated when shouldCalcuTotalLimit() allows it. A
			// positive update count records the order as within the count limit, zero or null as
			// outside, and an exception as SHORT_ERROR.
			try {
				Integer count = freeOrderActivityDAO.updateActivityProcessCount(dto);
				if(count!=null&& count > 0) {
					logDTO.setInCountLimit(FreeOrderContants.SHORT_YES);
				}else {
					logDTO.setInCountLimit(FreeOrderContants.SHORT_NO);
				}
				logger.info("free order activity id:{} orderCode: {}, setInCountLimit {}",activityDTO.getId(),dto.getOrderCode(),logDTO.getInCountLimit());
			}catch (Exception e) {
				OdyExceptionFactory.log(e);
				logger.error("更新免单用户数量限制失败, {}",dto,e);
				logDTO.setInCountLimit(FreeOrderContants.SHORT_ERROR);
			}
		}

		try {
			//如果免单,插入免单列表，并调用退款,否则仅插入日志列表
			logger.info("free order activity id:{} orderCode: {}, is free ? {}",activityDTO.getId(),dto.getOrderCode(),logDTO.getIsFree());
			// Only a free order gets a free-order row and a refund request. The process log below
			// is written in both cases, and an exception in either step makes the method return
			// false.
			if(logDTO.getIsFree().equals(FreeOrderContants.SHORT_YES)) {
				//插入数据
				FreeOrderListPO po = new FreeOrderListPO();
				// processRefundWithTx calls the remote refund only while this attempt counter is
				// below 3.
				po.setpTimes(0);
				BeanUtils.copyProperties(logDTO, po);
				//免单退款金额计算
				Integer refundLimit = activityDTO.getRefundLimit();
				// The refund is the order amount, plus the delivery fee when the freight return
				// type equals FREIGHT_RETURN_TYPE_1 and a fee is present, capped at refundLimit.
				// E.g. an order of 150 with fee 10 and a limit of 100 gives 160, capped to 100,
				// while an order of 80 without freight gives 80.
				BigDecimal totalAmount = new BigDecimal(po.getOrderAmount().toPlainString());
				//加上运费
				if ( FreeOrderContants.FREIGHT_RETURN_TYPE_1.equals(activityDTO.getFreightReturnType())&&dto.getOrderDeliveryFee()!=null) {
					totalAmount = totalAmount.add(dto.getOrderDeliveryFee());
				}
				if(totalAmount.doubleValue() > refundLimit.intValue() ) {
					po.setFreeTotalAmount(new BigDecimal(refundLimit.intValue()));
				}else {
					po.setFreeTotalAmount(totalAmount);
				}

				// New rows start as FILTERED; processRefundWithTx may then overwrite the row with
				// the state returned by the remote service.
				po.setStatus(FreeOrderListStatusEnum.FILTERED.getStatus());
				freeOrderListDAO.insert(po);
				logger.info("free order activity id:{} orderCode: {}, insert freeOrderList success id: {}",activityDTO.getId(),dto.getOrderCode(),po.getId());
				//免单成功调用退款请求
				processRefundWithTx(po, activityDTO);
			}
			FreeOrderProcessLogPO logPo = new FreeOrderProcessLogPO();
			BeanUtils.copyProperties(logDTO, logPo);
			freeOrderProcessLogDAO.insert(logPo);
			return true;
		}catch (Exception e) {
			OdyExceptionFactory.log(e);
			logger.error("插入FreeOrderLog 或FreeOrderList失败, {}",logDTO,e);
			return false;
		}
		
	}

	
	/**
	 * Returns without action when the row, the activity, their ids or refundLimit is null. Below 3
	 * attempts it calls markFreeOrder and updates the row even if that call threw, keeping the
	 * current object. At 3 or more attempts it skips the remote call and marks the row EXCEPTION.
	 */
	private void processRefundWithTx(FreeOrderListPO po, final FreeOrderActivityDTO activityDTO) {
		logger.info("free order FreeOrderListPO:{} ,FreeOrderActivityDTO: {}, do refund ",JSONObject.toJSONString(po),JSONObject.toJSONString(activityDTO));
		if(po==null || activityDTO ==null  || po.getId() == null || activityDTO.getId() == null || activityDTO.getRefundLimit() ==null) {
			return ;
		}
		//最多验证3次
		if(po.getpTimes() < 3) {
			logger.info("free order activity id:{} orderCode: {}, process times {} ",activityDTO.getId(),po.getOrderCode(),po.getpTimes());
			//调用退款请求
			try {
				po = freeOrderRemoteService.markFreeOrder(activityDTO,po);
				logger.info("free order activity id:{} orderCode: {}, invoke refund complete",activityDTO.getId(),po.getOrderCode());
			}catch (Exception e) {
				OdyExceptionFactory.log(e);
				logger.error("调用退款失败 id: {}",po.getId(),e);
			}
			//更新免单状态
			try {
				freeOrderListDAO.updateByPrimaryKey(po);
				logger.info("free order activity id:{} orderCode: {}, update freeOrderList status complete",activityDTO.getId(),po.getOrderCode());
			}catch (Exception e) {
				OdyExceptionFactory.log(e);
				logger.error("更新免单打标状态失败, id:{}",po,e);
			}
		}else {
			//标记异常订单
			po.setStatus(FreeOrderListStatusEnum.EXCEPTION.getStatus());
			try {
				freeOrderListDAO.updateByPrimaryKey(po);
				logger.info("free order activity id:{} orderCode: {}, update freeOrderList to exception status complete",activityDTO.getId(),po.getOrderCode());
			}catch (Exception e) {
				OdyExceptionFactory.log(e);
				logger.error("标记异常订单失败,id: {}",po.getId(),e);
			}
		}
	}
}
