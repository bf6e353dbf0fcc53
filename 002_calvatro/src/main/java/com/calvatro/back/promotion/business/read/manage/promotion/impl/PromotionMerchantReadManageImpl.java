/*
 * Reads the merchants or stores attached to promotions by building example criteria on the
 * promotion-merchant table. Most readers here skip rows flagged deleted and keep only rows whose
 * merchant indicator is 2. listSelectedPromotionMerchant and the private queryMerchantPage count
 * first and fetch rows only when the count is nonzero, and an items-per-page of 0 sets no offset
 * or row limit. listAllSelectedPromotionMerchant and getMerchantIdsByPromotionId reuse those paged
 * readers with paging off. getMerchantIdsByPromotionIds groups its rows into a map keyed by
 * promotion id.
 */
package com.calvatro.back.promotion.business.read.manage.promotion.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.promotion.business.read.manage.promotion.PromotionMerchantReadManage;
import com.calvatro.basics.dao.promotion.PromotionMerchantDAO;
import com.calvatro.basics.promotion.model.dto.input.PromotionMerchantQueryDTO;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPO;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPOExample;
import com.calvatro.basics.promotion.model.vo.PromotionMerchantRequestVO;
import com.calvatro.basics.promotion.model.vo.PromotionMerchantVO;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.page.PageResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("promotionMerchantReadManage")
public class PromotionMerchantReadManageImpl implements PromotionMerchantReadManage {

	private Logger logger = LogUtils.getLogger(getClass());

	@Resource
	private PromotionMerchantDAO promotionMerchantDao;

	/**
	 * All conditions added to one criteria object are ANDed, so a merchant id list, a single
	 * merchant type and a type list can all narrow the result at once. Any exception, including
	 * one from the DAO, is logged and rethrown as a business exception with code 050470.
	 */
	@Override
	public PageResult<PromotionMerchantPO> listSelectedPromotionMerchant(PromotionMerchantRequestVO input) {
		PageResult<PromotionMerchantPO> pageResult=new PageResult<PromotionMerchantPO>();
		try {
			PromotionMerchantPOExample merchantExample=new PromotionMerchantPOExample();
			PromotionMerchantPOExample.Criteria merchantCriteria=merchantExample.createCriteria();
			//活动id
			merchantCriteria.andPromotionIdEqualTo(input.getPromotionId()).andIsDeletedEqualTo(0);
			//商家id
			if(Collections3.isNotEmpty(input.getMerchantIdList())) {
				merchantCriteria.andMerchantIdIn(input.getMerchantIdList());
			}
			//商家类型
			if(input.getMerchantType() != null) {
				merchantCriteria.andMerchantTypeEqualTo(input.getMerchantType());
			}
			if(Collections3.isNotEmpty(input.getMerchantTypeList())){
				merchantCriteria.andMerchantTypeIn(input.getMerchantTypeList());
			}
			merchantCriteria.andMerchantIndicatorEqualTo(2);
			// The count is taken before offset and rows are set, so the total covers every
			// matching row and not just the current page. With zero matches the list is set empty
			// and the select is skipped.
			int total = promotionMerchantDao.countByExample(merchantExample);
			pageResult.setTotal(total);
			if (total == 0) {
				pageResult.setListObj(new ArrayList<PromotionMerchantPO>());
				return pageResult;
			}
			if (input.getItemsPerPage() != 0) {// pageSize设置为0，则不执行分页
				merchantExample.setOffset(input.getStartItem());
				merchantExample.setRows(input.getItemsPerPage());
			}
			// Rows come back in descending id order.
			merchantExample.setOrderByClause(" id desc");
			List<PromotionMerchantPO> merchantRecordList= promotionMerchantDao.selectByExample(merchantExample);
			pageResult.setListObj(merchantRecordList);
			return pageResult;
		}catch(Exception e){
			OdyExceptionFactory.log(e);
			logger.error("查询促销商家/门店列表出错：",e);
			throw OdyExceptionFactory.businessException(e,"050470");
		}
	}

	/**
	 * Returns an empty map rather than null when nothing matches, and a promotion with no matching
	 * rows has no key. Example: rows (P1,M1), (P1,M2) and (P2,M3) give {P1=[M1,M2], P2=[M3]}. A
	 * merchant stored twice for one promotion appears twice in its list.
	 */
	@Override
	public Map<Long, List<Long>> getMerchantIdsByPromotionIds(List<Long> promotionIds, Integer merchantType) {
		Map<Long, List<Long>> promIdMerchantIds = new HashMap<>();
		PromotionMerchantPOExample merchantExample=new PromotionMerchantPOExample();
		PromotionMerchantPOExample.Criteria merchantCriteria=merchantExample.createCriteria();
		//活动id
		merchantCriteria.andPromotionIdIn(promotionIds).andIsDeletedEqualTo(0);
		if(merchantType != null) {
			merchantCriteria.andMerchantTypeEqualTo(merchantType);
		}
		merchantCriteria.andMerchantIndicatorEqualTo(2);
		List<PromotionMerchantPO> merchantRecordList= promotionMerchantDao.selectByExample(merchantExample);
		if(Collections3.isEmpty(merchantRecordList)){
			return promIdMerchantIds;
		}
		for(PromotionMerchantPO po:merchantRecordList){
			Long promotionId = po.getPromotionId();
			List<Long> merchantIds = promIdMerchantIds.get(promotionId);
			// The first row for a promotion creates its list. The later put stores that same list
			// again under the key.
			if(merchantIds==null){
				merchantIds=new ArrayList<Long>();
			}
			merchantIds.add(po.getMerchantId());
			promIdMerchantIds.put(promotionId,merchantIds);
		}
		return promIdMerchantIds;
	}

	/**
	 * Unlike the other readers here, this one filters only on promotion id and an optional
	 * merchant type. It applies no deleted, company or indicator filter and no ordering.
	 */
	@Override
	public List<PromotionMerchantPO> querySelectedPromotionMerchantByPromotionId(Long promotionId, Integer merchantType){
		PromotionMerchantPOExample promMerchantExample = new PromotionMerchantPOExample();
		PromotionMerchantPOExample.Criteria criteria = promMerchantExample.createCriteria();
		criteria.andPromotionIdEqualTo(promotionId);
		if (merchantType!=null){
			criteria.andMerchantTypeEqualTo(merchantType);
		}
		return promotionMerchantDao.selectByExample(promMerchantExample);
	}

	/**
	 * Returns null, not an empty list, when the promotion has no selected merchants, so callers
	 * must check for null. Otherwise it returns every matching merchant id for the current
	 * company, in descending id order.
	 */
	@Override
	public List<Long> getMerchantIdsByPromotionId(Long promotionId){
		//查询已选商家
		PromotionMerchantQueryDTO dto=new PromotionMerchantQueryDTO();
		dto.setCurrentPage(1);
		// An items-per-page of 0 turns paging off, so every selected merchant is read.
		dto.setItemsPerPage(0);
		dto.setPromotionId(promotionId);

		PageResult<PromotionMerchantPO> result = this.queryMerchantPage(dto);
		if(Collections3.isEmpty(result.getListObj())){
			LogUtils.getLogger(this.getClass()).warn("未查询到商家信息, input={}",JSON.toJSONString(dto));
			return null;
		}else{
			// Collects each record's merchantId into a list in record order.
			List<Long> merchantIds = Collections3.extractToList(result.getListObj(), "merchantId");
			return merchantIds;
		}
	}

	/**
	 * Scopes rows to the current company from SystemContext as well as to the promotion id. A
	 * non-empty name is matched as a contains pattern wrapped in %. A city code takes precedence
	 * over a province code, so the province filter applies only when the city code is null.
	 */
	private PageResult<PromotionMerchantPO> queryMerchantPage(PromotionMerchantQueryDTO dto){
		Long companyId = SystemContext.getCompanyId();
		/**先判断是否有查询条件*/
		PageResult<PromotionMerchantPO> pageResult=new PageResult<PromotionMerchantPO>();
		PromotionMerchantPOExample merchantExample=new PromotionMerchantPOExample();
		PromotionMerchantPOExample.Criteria merchantCriteria=merchantExample.createCriteria();

		merchantCriteria.andPromotionIdEqualTo(dto.getPromotionId()).
				andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
		if (dto.getId()!=null){
			merchantCriteria.andMerchantIdEqualTo(dto.getId());
		}
		if (dto.getName()!=null && dto.getName().length()>0){
			merchantCriteria.andMerchantNameLike("%"+dto.getName()+"%");
		}
		if (dto.getCityCode()!=null){
			merchantCriteria.andCityCodeEqualTo(dto.getCityCode());
		}else if (dto.getProvinceCode()!=null){
			merchantCriteria.andProvinceCodeEqualTo(dto.getProvinceCode());
		}
		merchantCriteria.andMerchantIndicatorEqualTo(2);
		if (dto.getItemsPerPage() != 0) {// pageSize设置为0，则不执行分页
			merchantExample.setOffset(dto.getStartItem());
			merchantExample.setRows(dto.getItemsPerPage());
		}
		merchantExample.setOrderByClause(" id desc");
		int total = promotionMerchantDao.countByExample(merchantExample);
		pageResult.setTotal(total);
		if (total == 0) {
			pageResult.setListObj(new ArrayList<PromotionMerchantPO>());
			return pageResult;
		}
		List<PromotionMerchantPO> merchantRecordList= promotionMerchantDao.selectByExample(merchantExample);
		pageResult.setListObj(merchantRecordList);
		return pageResult;
	}

	/**
	 * Sets items-per-page to 0 on the caller's own input object, which stays changed after the
	 * call, so the full unpaged list is read and then mapped to PromotionMerchantVO.
	 */
	@Override
	public List<PromotionMerchantVO> listAllSelectedPromotionMerchant(PromotionMerchantRequestVO input) {
		input.setItemsPerPage(0);
		return BeanMapper.mapList(listSelectedPromotionMerchant(input).getListObj(), PromotionMerchantVO.class);
	}
}
