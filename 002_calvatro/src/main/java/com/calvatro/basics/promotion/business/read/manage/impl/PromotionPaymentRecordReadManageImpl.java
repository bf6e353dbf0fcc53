/*
 * Reads payment promotion records through the DAO, turning the non-null fields of an input DTO
 * into query conditions.
 */
package com.calvatro.basics.promotion.business.read.manage.impl;

import com.calvatro.basics.dao.promotion.PromotionPaymentRecordDAO;
import com.calvatro.basics.promotion.business.read.manage.PromotionPaymentRecordReadManage;
import com.calvatro.basics.promotion.model.dto.input.PromotionPaymentRecordInputDTO;
import com.calvatro.basics.promotion.model.po.PromotionPaymentRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionPaymentRecordPOExample;
import com.calvatro.page.PageResult;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

@Service("promotionPaymentRecordReadManage")
public class PromotionPaymentRecordReadManageImpl implements PromotionPaymentRecordReadManage {

	@Resource
	private PromotionPaymentRecordDAO promotionPaymentRecordDaoRead;

	@Override
	public PageResult<PromotionPaymentRecordPO> getPromotionPaymentRecordList(PromotionPaymentRecordInputDTO inputDTO) {
		// The DAO receives only the built example, so currentPage and itemsPerPage on the input do
		// not limit the rows. The returned PageResult is always non-null and carries only the
		// list.
		PageResult<PromotionPaymentRecordPO> pageResult = new PageResult<>();

		PromotionPaymentRecordPOExample example = buildSelectExampleByInputDTO(inputDTO);

		List<PromotionPaymentRecordPO> list = promotionPaymentRecordDaoRead.selectByExample(example);

		pageResult.setListObj(list);
		return pageResult;
	}

	/**
	 * Each field that is set adds an ANDed condition. A single promotionId takes precedence over
	 * promotionIdList, and status over statusList. A one-element list becomes an equality
	 * condition, so [7] gives promotionId = 7 while [7,8] gives an IN condition. A null or empty
	 * list adds no condition, and an input with no fields set yields criteria with no conditions.
	 */
	private PromotionPaymentRecordPOExample buildSelectExampleByInputDTO(PromotionPaymentRecordInputDTO inputDTO) {
		PromotionPaymentRecordPOExample example = new PromotionPaymentRecordPOExample();
		PromotionPaymentRecordPOExample.Criteria criteria = example.createCriteria();
		if (inputDTO.getId() != null) {
			criteria.andIdEqualTo(inputDTO.getId());
		}
		if (inputDTO.getPromotionId() != null) {
			criteria.andPromotionIdEqualTo(inputDTO.getPromotionId());
		} else if (CollectionUtils.isNotEmpty(inputDTO.getPromotionIdList())) {
			if (inputDTO.getPromotionIdList().size() == 1) {
				criteria.andPromotionIdEqualTo(inputDTO.getPromotionIdList().get(0));
			} else {
				criteria.andPromotionIdIn(inputDTO.getPromotionIdList());
			}
		}

		if (inputDTO.getOrderCode() != null) {
			criteria.andOrderCodeEqualTo(inputDTO.getOrderCode());
		}

		if (inputDTO.getUserId() != null) {
			criteria.andUserIdEqualTo(inputDTO.getUserId());
		}

		if (inputDTO.getStatus() != null) {
			criteria.andStatusEqualTo(inputDTO.getStatus());
		} else if (CollectionUtils.isNotEmpty(inputDTO.getStatusList())) {
			if (inputDTO.getStatusList().size() == 1) {
				criteria.andStatusEqualTo(inputDTO.getStatusList().get(0));
			} else {
				criteria.andStatusIn(inputDTO.getStatusList());
			}
		}

		return example;
	}
}
