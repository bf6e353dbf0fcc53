/*
 * Records which payment promotion an order has used and moves those records through their
 * statuses. syncSaveOrUpdateWithTx holds a cache lock for one promotion and order while it looks
 * for a status 0 record, then either inserts one or updates its amount, and reports which path ran
 * through a map keyed "type" and "record". updateStatusBySoWithTx later settles an order in two
 * stages. It first marks the named promotion's status 0 records as 1, then hands each record of
 * the order still at 0 back to the limit strategy, one unit at a time, and sets those records to
 * 2.
 */
package com.calvatro.basics.promotion.business.write.manage.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.basics.dao.promotion.PromotionPaymentRecordDAO;
import com.calvatro.basics.mkt.cache.promotion.PromotionCache;
import com.calvatro.basics.promotion.business.write.manage.PromotionLimitWriteStrategy;
import com.calvatro.basics.promotion.business.write.manage.PromotionPaymentRecordWriteManage;
import com.calvatro.basics.promotion.model.dto.input.PromotionPaymentRecordInputDTO;
import com.calvatro.basics.promotion.model.dto.input.so.PromotionSalesCancelInputDto;
import com.calvatro.basics.promotion.model.po.PromotionPaymentRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionPaymentRecordPOExample;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * 支付优惠记录写服务实现
 *
 */
@Service("promotionPaymentRecordWriteManage")
public class PromotionPaymentRecordWriteManageImpl implements PromotionPaymentRecordWriteManage {

    /**
     * syncSaveOrUpdateWithTx返回值，type=0，新插入记录。type=1，更新记录
     */
	public static final  Integer SYNC_SAVE_OR_UPDATE_TYPE_INSERT = 0;
	/**
	 * Callers compare these with equals against the "type" entry of the map that
	 * syncSaveOrUpdateWithTx returns.
	 */
	public static final  Integer SYNC_SAVE_OR_UPDATE_TYPE_UPDATE = 1;
	
	@Resource
	private PromotionPaymentRecordDAO promotionPaymentRecordDaoWrite;
	
	@Resource(name = "promotionLimitProductWriteStrategy")
	private PromotionLimitWriteStrategy promotionLimitProductWriteStrategy;
	

    @Override
	public Map<String, Object> syncSaveOrUpdateWithTx(PromotionPaymentRecordInputDTO inputDTO){
		Map<String, Object> resultMap = Maps.newHashMap();
		Integer type = null;
		PromotionPaymentRecordPO resultRecord = null;
		// The lock is taken before the try, so a failed lock throws without reaching the unlock in
		// finally. Once the lock is held, the finally releases it even if the lookup or write
		// throws.
		if (!PromotionCache.lockPromotionPaymentRecord(inputDTO.getPromotionId(), inputDTO.getOrderCode())) {
			LogUtils.getLogger(getClass()).error("获取支付优惠使用记录锁异常");
			throw OdyExceptionFactory.businessException("050004");
		}
		try {
			// Overwrites the caller's status. Both the lookup and, on the update path, the update
			// filter then match only status 0 records.
			inputDTO.setStatus(0);
			// On the update path this found record keeps its old promAmount and is not refreshed
			// afterwards. The caller reads that old value back to work out how much the amount
			// changed.
			resultRecord = getPromotionPaymentRecord(inputDTO);
			if (resultRecord == null) {//不存在该记录，则新增 
				PromotionPaymentRecordPO record = BeanMapper.map(inputDTO, PromotionPaymentRecordPO.class);
				// Clears any id copied from the input, so the insert does not carry it.
				record.setId(null);
				record.setCreatePaymentTime(new Date());
				record.setStatus(0);
				Long insertId = saveWithTx(record);
				type = SYNC_SAVE_OR_UPDATE_TYPE_INSERT;
				// On insert the returned record carries only the id from saveWithTx and none of
				// the other fields.
				resultRecord = new PromotionPaymentRecordPO();
				resultRecord.setId(insertId);
			}else{
				// Updates by promotion id, order code and status 0, plus the id if the input has
				// one. The affected row count is not checked.
				updateStatusOrPaymentPromWithTx(inputDTO);
				type = SYNC_SAVE_OR_UPDATE_TYPE_UPDATE;
			}
		}finally {
			PromotionCache.unlockPromotionPaymentRecord(inputDTO.getPromotionId(), inputDTO.getOrderCode());
		}
		// Both branches set type, so when this line runs the map holds 0 or 1.
		resultMap.put("type", type);//不存在该记录，则新增 ，type=0
		resultMap.put("record", resultRecord);
		return resultMap;
    }
	
    @Override
	public Long saveWithTx(PromotionPaymentRecordPO record){
    	promotionPaymentRecordDaoWrite.insert(record);
    	// Returns the id as it stands on the record after the DAO insert.
    	return record.getId();
    }

    @Override
	public int updateStatusOrPaymentPromWithTx(PromotionPaymentRecordInputDTO inputDTO){
    	PromotionPaymentRecordPO record = new PromotionPaymentRecordPO();
    	// The selective update skips null fields, so without updateStatus the status column is
    	// left as it is and only the time and amount change.
    	if (inputDTO.getUpdateStatus() != null) {
    		record.setStatus(inputDTO.getUpdateStatus());
    	}
    	// The payment time is reset on every update, so it holds the latest calculation rather
    	// than the first.
    	record.setCreatePaymentTime(new Date());
    	// A null promAmount is skipped by the selective update, which keeps the old amount.
    	record.setPromAmount(inputDTO.getPromAmount());
    	PromotionPaymentRecordPOExample example = buildUpdateStatusExampleByInputDTO(inputDTO);
    	return promotionPaymentRecordDaoWrite.updateByExampleSelective(record, example);
    }
    
    /**
     * Builds the update filter only from the fields the input carries. A single status wins over
     * statusList, and a one-element list becomes an equality test: statusList [0] gives status =
     * 0, while [0, 2] gives status in (0, 2).
     */
    private PromotionPaymentRecordPOExample buildUpdateStatusExampleByInputDTO(PromotionPaymentRecordInputDTO inputDTO) {
    	PromotionPaymentRecordPOExample example = new PromotionPaymentRecordPOExample();
    	PromotionPaymentRecordPOExample.Criteria criteria = example.createCriteria();
    	if (inputDTO.getId() != null) {
    		criteria.andIdEqualTo(inputDTO.getId());
    	}
    	if (inputDTO.getPromotionId() != null) {
    		criteria.andPromotionIdEqualTo(inputDTO.getPromotionId());
    	}
    	if (inputDTO.getOrderCode() != null) {
    		criteria.andOrderCodeEqualTo(inputDTO.getOrderCode());
    	}
    	
    	if (inputDTO.getStatus() != null) {
    		criteria.andStatusEqualTo(inputDTO.getStatus());
    	}else if (CollectionUtils.isNotEmpty(inputDTO.getStatusList())) {
    		if (inputDTO.getStatusList().size() == 1) {
    			criteria.andStatusEqualTo(inputDTO.getStatusList().get(0));
    		}else{
    			criteria.andStatusIn(inputDTO.getStatusList());
    		}
    	}
		return example;
    }
    
    
    /**
     * 根据inputDTO条件，获取优惠使用记录
     * @param inputDTO
     * @return
     */
    private PromotionPaymentRecordPO getPromotionPaymentRecord(PromotionPaymentRecordInputDTO inputDTO){
    	PromotionPaymentRecordPOExample example = new PromotionPaymentRecordPOExample();
    	PromotionPaymentRecordPOExample.Criteria criteria = example.createCriteria();
    	// All three conditions are always added, so the status has to be set on the input before
    	// this runs; syncSaveOrUpdateWithTx sets it to 0.
    	criteria.andPromotionIdEqualTo(inputDTO.getPromotionId());
    	criteria.andOrderCodeEqualTo(inputDTO.getOrderCode());
    	criteria.andStatusEqualTo(inputDTO.getStatus());
    	List<PromotionPaymentRecordPO> list = promotionPaymentRecordDaoWrite.selectByExample(example);
    	// When several rows match, returns the first in whatever order the DAO gives them.
    	if (CollectionUtils.isNotEmpty(list)) {
    		return list.get(0);
    	}
    	return null;
    }

    @Override
	public void updateStatusBySoWithTx(PromotionPaymentRecordInputDTO inputDto) {
    	// Records are marked as paid only when the status is 1 and a promotion id is given; any
    	// other call goes straight to the timeout step. Running this update first takes that
    	// promotion's records off status 0, so the query below does not treat them as timed out.
    	if (new Integer(1).equals(inputDto.getUpdateStatus()) && inputDto.getPromotionId() != null) {
    		//支付成功，不用判断站点、账户等级、营业时间，直接更新使用过支付优惠的为使用成功
    		PromotionPaymentRecordPO successRecord = new PromotionPaymentRecordPO();
        	successRecord.setStatus(1);//更新为支付成功
        	PromotionPaymentRecordPOExample successExample = new PromotionPaymentRecordPOExample();
        	PromotionPaymentRecordPOExample.Criteria successCriteria = successExample.createCriteria();
        	successCriteria.andPromotionIdEqualTo(inputDto.getPromotionId());
        	successCriteria.andOrderCodeEqualTo(inputDto.getOrderCode());
        	successCriteria.andStatusEqualTo(0);
        	// Limited to status 0 rows, so records already at 1 or 2 are left alone.
        	promotionPaymentRecordDaoWrite.updateByExampleSelective(successRecord, successExample);
		}
    	//超时订单，归还库存给站点限量
    	PromotionPaymentRecordPOExample queryTimeoutExample = new PromotionPaymentRecordPOExample();
    	PromotionPaymentRecordPOExample.Criteria queryTimeoutCriteria = queryTimeoutExample.createCriteria();
    	// This query has no promotion condition, so it picks up every status 0 record of the
    	// order, whichever promotion it belongs to.
    	queryTimeoutCriteria.andOrderCodeEqualTo(inputDto.getOrderCode());
    	queryTimeoutCriteria.andStatusEqualTo(0);
    	List<PromotionPaymentRecordPO> timeoutPaymentRecordList = promotionPaymentRecordDaoWrite.selectByExample(queryTimeoutExample);
    	if (CollectionUtils.isNotEmpty(timeoutPaymentRecordList)) {
    		//回归站点限量库存
    		this.returnTimeoutPaymentRecordPromotionLimit(timeoutPaymentRecordList, inputDto.getUserId());
    		//更新订单为超时
    		PromotionPaymentRecordPO updateTimeoutRecord = new PromotionPaymentRecordPO();
    		updateTimeoutRecord.setStatus(2);
    		promotionPaymentRecordDaoWrite.updateByExampleSelective(updateTimeoutRecord, queryTimeoutExample);
    	}
	}
    
    /**
     * Sends one reversal per record rather than one batch. Each reversal gives back a count of 1
     * and that record's own promAmount, with the settling call's userId as the customer for every
     * record.
     */
    private void returnTimeoutPaymentRecordPromotionLimit(List<PromotionPaymentRecordPO> timeoutPaymentRecordList,Long userId) {
    	for (PromotionPaymentRecordPO timeoutPaymentRecordPo : timeoutPaymentRecordList) {
    		PromotionSalesCancelInputDto pscInput = new PromotionSalesCancelInputDto();
    		pscInput.setReturnCount(1);
    		pscInput.setReturnPromAmount(timeoutPaymentRecordPo.getPromAmount());
    		pscInput.setPromotionId(timeoutPaymentRecordPo.getPromotionId());
    		pscInput.setCustomerId(userId);
    		pscInput.setLimitScope(1);
    		pscInput.setRuleType(0);
    		promotionLimitProductWriteStrategy.reversePromotionLimitsWithTx(Lists.newArrayList(pscInput));
		}
	}


	
}
