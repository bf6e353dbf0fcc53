/*
 * Handles promotion writes: soft-deleting draft promotions, restoring a promotion row only while
 * it still holds a given status, and dispatching store SKUs into promotions. Dispatch collects the
 * distinct mp and store ids from the incoming rows. It passes promotions that already hold those
 * mps, and share a store with the dispatch, to the channel write manager for verification, then
 * records mutual exclusions among promotions sharing an mp. Mps found in no promotion are then
 * added to each promotion scoped to the dispatched stores. Every collaborator is an injected DAO
 * or write manager, so no state is kept between calls except the static map.
 */
package com.calvatro.back.promotion.business.write.manage.impl;

import com.google.common.collect.Lists;
import com.calvatro.back.promotion.business.write.manage.PromotionWriteManage;
import com.calvatro.back.promotion.business.write.manage.handle.MutuallyExclusiveHandle;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.PromotionActivityWriteManage;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.PromotionChannelWriteManage;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionMerchantDAO;
import com.calvatro.basics.dao.promotion.PromotionMutexDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.promotion.model.dto.DispatchPromotionSkuDTO;
import com.calvatro.basics.promotion.model.po.PromotionMutexPO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.basics.promotion.model.vo.PromotionActivityVO;
import com.calvatro.basics.promotion.model.vo.PromotionMutexMpVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductRequestVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.SEQUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.util.CommonConstant;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("promotionWriteManage")
public class PromotionWriteManageImpl implements PromotionWriteManage {
	private Logger logger = LoggerFactory.getLogger(this.getClass());
    @Resource
    private PromotionDAO promotionDAO;
    @Resource
	private PromotionMerchantDAO promotionMerchantDAO;
    @Resource(name = "promotionChannelWriteManage")
    private PromotionChannelWriteManage promotionChannelWriteManage;
	@Resource(name = "promotionActivityWriteManage")
	private PromotionActivityWriteManage promotionActivityWriteManage;
	@Resource
	private PromotionScopeRecordDAO promotionScopeRecordDAO;
	@Resource
	private PromotionMutexDAO promotionMutexDAO;
	/**
	 * Static and public, so a single map is shared by every instance and reachable from any class.
	 */
	public final static ConcurrentHashMap<String,Boolean> SCHEDULE_PROMOTION_MAP = new ConcurrentHashMap<String,Boolean>();

	@Override
    public int deletePromotionWithTx(PromotionPO promotionPo) {
        PromotionPO promotion = null;
        promotion = promotionDAO.selectByPrimaryKey(promotionPo.getId());
        if (promotion == null) {
            LogUtils.getLogger(this.getClass()).error("查不到该促销活动,promotionId={}", promotionPo.getId());
            throw OdyExceptionFactory.businessException("050387");
        }
        int promotionStatus = promotion.getStatus().intValue();
        if (promotionStatus != 0) {
            LogUtils.getLogger(this.getClass()).error("促销活动不是待提交状态，不能删除,promotionId={}", promotionPo.getId());
            throw OdyExceptionFactory.businessException("050435");
        } else {
            // A fresh PO carrying only the id and isDeleted=1 makes the selective update change
            // just that flag and leave the other columns as stored.
            PromotionPO pRecord = new PromotionPO();
            pRecord.setId(promotionPo.getId());
            pRecord.setIsDeleted(1);
            return promotionDAO.updateByPrimaryKeySelective(pRecord);
        }
    }
	//将mp互斥关系转换成po
	private List<PromotionMutexPO> convertVo2Po(PromotionMutexMpVO vo,Long scopeId,List<Long> scheduleMpIds,List<PromotionMutexPO> mutexPoList){
		List<PromotionMutexPO> recordList = Lists.newArrayList();
		if(scopeId != null){
			if(Collections3.isEmpty(mutexPoList)){
				PromotionMutexPO po = new PromotionMutexPO();
				po.setPromotionScopeRecordId(scopeId);
				po.setPromotionId(vo.getPromotionId());
				recordList.add(po);
			}
			return recordList;
		}
		if(Collections3.isEmpty(mutexPoList)) mutexPoList = new ArrayList<PromotionMutexPO>();
		Map<Long,PromotionMutexPO> mutexPoMap =  Collections3.extractToMap(mutexPoList,"activityScheduleMpId");
		//若存在已有的互斥关系，与它对比去掉重复，只剩下待插入的互斥关系
		for(Long scheduleMpId : scheduleMpIds){
			if(mutexPoMap.get(scheduleMpId) == null){
				PromotionMutexPO po = new PromotionMutexPO();
				po.setActivityScheduleMpId(scheduleMpId);
				po.setPromotionId(vo.getPromotionId());
				recordList.add(po);
			}
		}
		return recordList;
	}

	/**
	 * Writes the non-null fields of oldPromotion back, but only where the row's id matches and its
	 * current status equals newStatus. If the status has moved on again since, no row matches and
	 * nothing is restored.
	 */
	public void rollbackPromotionStatusWithTx(PromotionPO oldPromotion,Integer newStatus){
		PromotionPOExample newExample = new PromotionPOExample();
		PromotionPOExample.Criteria newCriteria = newExample.createCriteria();
		newCriteria.andIdEqualTo(oldPromotion.getId());
		newCriteria.andStatusEqualTo(newStatus);
		promotionDAO.updateByExampleSelective(oldPromotion, newExample);

	}

	/**
	 * Returns true on every path that finishes. When every dispatched mp already belongs to some
	 * promotion, it returns early after the mutex step and no range promotion is touched.
	 */
	public boolean batchDispatchToSku(List<DispatchPromotionSkuDTO> data){
		List<Long> mpIdList,storeIds;
		// Duplicates are removed, so a mp dispatched to several stores is looked up once.
		mpIdList = data.stream().map(DispatchPromotionSkuDTO::getMpId).collect(Collectors.toList()).stream().distinct().collect(Collectors.toList());
		storeIds = data.stream().map(DispatchPromotionSkuDTO::getStoreId).collect(Collectors.toList()).stream().distinct().collect(Collectors.toList());
		//判断mpid存不存在促销活动中
		List<DispatchPromotionSkuDTO> promotionAndMpIdList = promotionDAO.getPromotionAndMpIdList(mpIdList);
		List<Long> mpInPromotionIds = new ArrayList<>(),mpNotPromotionIds = new ArrayList<>();
		//如果mpid存在促销活动中
		if(Collections3.isNotEmpty(promotionAndMpIdList)){
			//收集已存在于促销活动中的mpid
			mpInPromotionIds = promotionAndMpIdList.stream().map(DispatchPromotionSkuDTO::getMpId).collect(Collectors.toList()).stream().distinct().collect(Collectors.toList());
			//查询促销活动是否在门店范围内，是就立即生效
			List<Long> promotionIds = promotionAndMpIdList.stream().map(DispatchPromotionSkuDTO::getPromotionId).collect(Collectors.toList()).stream().distinct().collect(Collectors.toList());
			for(Long promotionId : promotionIds){
				List<Long> promotionStoreList = promotionMerchantDAO.getStoreByPromotionId(promotionId);
				boolean isAppend = false;
				for(Long storeId : promotionStoreList){
					// A promotion qualifies when at least one of its stores is among the
					// dispatched stores. For example, promotion stores [5, 9] and dispatched
					// stores [9] set isAppend.
					if(storeIds.contains(storeId)) isAppend = true;
				}
				if(isAppend){
					PromotionActivityVO vo = new PromotionActivityVO();
					vo.setId(promotionId);
					promotionChannelWriteManage.verifyActivityPassWithTx(vo);
				}

			}
			//将含有互斥的关系取出
			setMutualExclusion(promotionAndMpIdList);
		}
		//将不存在促销活动中的mpid 与门店范围内的的促销
		mpIdList.removeAll(mpInPromotionIds);
		mpNotPromotionIds = mpIdList;
		List<SelectionProductRequestVO> querySelectionProductList = new ArrayList<>();
		if(Collections3.isEmpty(mpNotPromotionIds)) return true;

		//获取门店范围的促销
		List<DispatchPromotionSkuDTO> rangePromotionList = promotionDAO.getRangePromotion(storeIds);
		List<Long> rangePromotionIds = rangePromotionList.stream().map(DispatchPromotionSkuDTO::getPromotionId).collect(Collectors.toList()).stream().distinct().collect(Collectors.toList());
		// Maps each range promotion to the stores it covers. Rows (P1,S1), (P1,S2), (P2,S1) give
		// P1→[S1,S2] and P2→[S1].
		Map<Long,List<Long>> map = rangePromotionList.stream().collect(Collectors.groupingBy(DispatchPromotionSkuDTO::getPromotionId,Collectors.mapping(DispatchPromotionSkuDTO::getStoreId,Collectors.toList())));
		for(Long rangePromotionId : rangePromotionIds){
			querySelectionProductList = new ArrayList<>();
			List<Long> rangeStoreIds = map.get(rangePromotionId);
			for(Long rangeStore : rangeStoreIds){
				// Only dispatched rows for this store whose mps are in no promotion are added.
				List<DispatchPromotionSkuDTO> dispatchList = data.stream().filter(x->x.getStoreId().equals(rangeStore) && mpIdList.contains(x.getMpId())).collect(Collectors.toList());
				for(DispatchPromotionSkuDTO dto : dispatchList){
					// Each matching dispatch row becomes one selection request for the range
					// promotion. It carries the row's mp id, merchant id and code, and every other
					// field is a fixed value.
					SelectionProductRequestVO vo = new SelectionProductRequestVO();
					vo.setActivityId(rangePromotionId);
					vo.setBarcode("0");
					vo.setContentType(5);
					vo.setId(dto.getMpId());
					vo.setIsAvailable(0);
					vo.setMerchantId(dto.getMerchantId());
					vo.setMerchantName("");
					vo.setMpCode(dto.getCode());
					vo.setMpName("");
					vo.setProductId(-1L);
					vo.setPromotionType(4);
					vo.setScopeType(null);
					vo.setTypeOfProduct(0);
					querySelectionProductList.add(vo);
				}
			}
			// querySelectionProductList is renewed for each range promotion, so each one saves
			// only the rows it adds.
			promotionActivityWriteManage.saveSelection4Commodity(querySelectionProductList,true,false);
			// Called once per range promotion, after its selection rows are saved.
			promotionChannelWriteManage.appendPromotionMpWithTx(rangePromotionId,4L);

		}
		return true;
	}

	/** 批量调度促销sku互斥处理（非实时计算）
	 *
	 * @param promotionAndMpIdList 要计算互斥的促销sku信息集合
	 */
	private void setMutualExclusion(List<DispatchPromotionSkuDTO> promotionAndMpIdList) {
		if(CollectionUtils.isEmpty(promotionAndMpIdList)){
			return;
		}
		// 根据mp分组，此操作可以确定互斥关系
		Map<Long,List<DispatchPromotionSkuDTO>> map =  promotionAndMpIdList.stream().collect(Collectors.groupingBy(DispatchPromotionSkuDTO::getMpId));

		//根据规则列表把含有互斥活动的mpid活动取出
		map = MutuallyExclusiveHandle.judgmentRule(map);

		// 对值列表排序，移除创建时间最早的数据，其余数据添加进互斥列表中
		for(Long mpId :map.keySet()){
			List<DispatchPromotionSkuDTO> skuDto = map.get(mpId);
			// 对值列表按照创建日期作升序排列
			skuDto.sort(Comparator.comparing(DispatchPromotionSkuDTO::getCreateTime));
		}
		List<DispatchPromotionSkuDTO> list = Lists.newArrayList();
		for(Long mpId : map.keySet()){
			List<DispatchPromotionSkuDTO> skuDto = map.get(mpId);
			// 移除创建时间最早的数据，其余数据添加进互斥列表中
			skuDto.remove(0);
			if(CollectionUtils.isEmpty(skuDto)){
				continue;
			}
			list.addAll(skuDto);
		}
		if(CollectionUtils.isEmpty(list)){
			return;
		}

		// Scope records are updated by id before the mutex rows are built from the same list.
		promotionScopeRecordDAO.updateScopeRecordBatchById(list);

		// 准备批量插入promotion_activity_mutex数据列表
		List<PromotionMutexPO> promotionMutexList = Lists.newArrayList();
		for(DispatchPromotionSkuDTO dispatchPromotionSkuDTO : list){
			PromotionMutexPO promotionMutexPo = new PromotionMutexPO();
			promotionMutexPo.setGrouponType(1);
			// The mutex row points at the scope record through the DTO's id, and
			// activityScheduleMpId stays null. merchantIds is stored with a trailing ";".
			promotionMutexPo.setPromotionScopeRecordId(dispatchPromotionSkuDTO.getId());
			promotionMutexPo.setActivityScheduleMpId(null);
			promotionMutexPo.setPromotionId(dispatchPromotionSkuDTO.getPromotionId());
			promotionMutexPo.setProductId(null);
			promotionMutexPo.setMerchantIds(dispatchPromotionSkuDTO.getMerchantId()+";");
			promotionMutexPo.setStoreMerchantIds(null);
			promotionMutexPo.setChannelCodes(null);
			promotionMutexPo.setIsAvailable(1);
			promotionMutexPo.setCreateUserip(null);
			promotionMutexPo.setCreateUsermac(null);
			promotionMutexPo.setCreateTimeDb(new Date());
			promotionMutexPo.setUpdateUserip("");
			promotionMutexPo.setUpdateUsermac("");
			promotionMutexPo.setUpdateTimeDb(new Date());
			promotionMutexPo.setClientVersionno("");
			promotionMutexPo.setIsDeleted(0);
			promotionMutexPo.setVersionNo(0);
			promotionMutexPo.setUpdateUserid(null);
			promotionMutexPo.setUpdateUsername(null);
			promotionMutexPo.setUpdateTime(new Date());
			// Each row gets its own id from SEQUtil.getUUID instead of a database-generated key.
			promotionMutexPo.setId(SEQUtil.getUUID());
			promotionMutexPo.setCreateUserid(0L);
			promotionMutexPo.setCreateUsername("");
			promotionMutexPo.setCreateTime(new Date());
			promotionMutexPo.setServerIp("");
			promotionMutexPo.setCompanyId(CommonConstant.COMPANY_ID);
			promotionMutexList.add(promotionMutexPo);
			}
			if(CollectionUtils.isEmpty(promotionMutexList)){
				return;
			}
			// All mutex rows are written in a single batch insert.
			promotionMutexDAO.batchInsert(promotionMutexList);
	}
}
