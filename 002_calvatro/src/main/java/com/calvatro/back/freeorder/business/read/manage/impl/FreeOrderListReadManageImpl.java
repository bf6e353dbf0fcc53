/*
 * Reads free orders in two ways: aggregate totals for a query, and a page of orders belonging to
 * one activity. getQueryCondition turns the optional filters into a criteria object on the given
 * example. queryFreeOrderList adds the activity id, paging and ordering to that example, then uses
 * it for both the count and the select before mapping each row with BeanMapper.
 */
package com.calvatro.back.freeorder.business.read.manage.impl;

import com.calvatro.back.freeorder.business.read.manage.FreeOrderListReadManage;
import com.calvatro.basics.dao.freeorder.FreeOrderListDAO;
import com.calvatro.basics.freeorder.model.po.FreeOrderListPO;
import com.calvatro.basics.freeorder.model.po.FreeOrderListPOExample;
import com.calvatro.basics.freeorder.model.vo.FreeOrderListDetailVO;
import com.calvatro.basics.freeorder.model.vo.FreeOrderListQueryVO;
import com.calvatro.basics.freeorder.model.vo.FreeOrderViewVO;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.string.StringUtil;
import com.calvatro.page.PageResult;
import com.calvatro.basics.utils.BeanMapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("freeOrderListReadManage")
public class FreeOrderListReadManageImpl implements FreeOrderListReadManage {

	@Resource
	private FreeOrderListDAO freeOrderListDAO;

	private Logger logger = LogUtils.getLogger(this.getClass());

	@Override
	public FreeOrderListDetailVO queryFreeOrderListDetail(FreeOrderListQueryVO freeOrderListQueryVO){
		FreeOrderListDetailVO result = freeOrderListDAO.queryFreeOrderSummary(freeOrderListQueryVO);

		// A null amount total, as a sum over no matching rows would give, is returned as zero.
		if(result.getFreeOrderAmountCount()==null){
			result.setFreeOrderAmountCount(BigDecimal.ZERO);
		}

		return result;
	}


	@Override
	public PageResult<FreeOrderViewVO> queryFreeOrderList(FreeOrderListQueryVO freeOrderListQueryVO){
		PageResult<FreeOrderViewVO> result = new PageResult<>();
		List<FreeOrderViewVO> voList = new ArrayList<>();
		FreeOrderListPOExample example =new FreeOrderListPOExample();
		// The criteria must be attached to this example before counting, so the count and the
		// select share the same filters.
		FreeOrderListPOExample.Criteria criteria =getQueryCondition(example, freeOrderListQueryVO);
		// The activity id condition is always added, even when the query VO's activity id is null.
		criteria.andActivityIdEqualTo(freeOrderListQueryVO.getActivityId());
		example.setLimitClauseStart((long) freeOrderListQueryVO.getStartItem());
		example.setLimitClauseCount((long) freeOrderListQueryVO.getItemsPerPage());
		example.setOrderByClause("create_time desc");
		int count = 0;
		count = freeOrderListDAO.countByExample(example);
		result.setTotal(count);
		if(count == 0){
			result.setListObj(voList);
			return result;
		}
		List<FreeOrderListPO> list =freeOrderListDAO.selectByExample(example);
		if(!CollectionUtil.isBlank(list)){
			for(FreeOrderListPO freeOrderListPo: list){
				FreeOrderViewVO freeOrderViewVO = new FreeOrderViewVO();
				BeanMapper.copy(freeOrderListPo, freeOrderViewVO);

				voList.add(freeOrderViewVO);
			}
		}
		result.setListObj(voList);
		return result;
	}
	private FreeOrderListPOExample.Criteria getQueryCondition(FreeOrderListPOExample example, FreeOrderListQueryVO freeOrderListQueryVO) {
		FreeOrderListPOExample.Criteria result = example.createCriteria();
		String orderCode = freeOrderListQueryVO.getOrderCode();
		if(!StringUtil.isBlank(orderCode)){
			result.andOrderCodeEqualTo(orderCode);
		}
		String receiverName = freeOrderListQueryVO.getReceiverName();
		if(!StringUtil.isBlank(receiverName)){
			// Only the receiver name uses a substring match, wrapped in % on both sides; the order
			// code and phone must match exactly.
			result.andReceiverNameLike("%"+receiverName+"%");
		}
		String receiverPhone = freeOrderListQueryVO.getReceiverPhone();
		if(!StringUtil.isBlank(receiverPhone)){
			result.andReceiverPhoneEqualTo(receiverPhone);
		}
		Integer orderType = freeOrderListQueryVO.getOrderType();
		// -1 or null disables this filter. The shortValue cast keeps only the low 16 bits, so
		// 70000 would be queried as 4464.
		if(orderType!= null && orderType!=-1){
			result.andOrderTypeEqualTo((int) orderType.shortValue());
		}
		Integer status = freeOrderListQueryVO.getStatus();
		if(status != null && status !=-1){
			//0、1、2 各对应一组库中状态，其他值按原值查询
			if(0 == status){
				result.andStatusIn(Arrays.asList(1,2,4));
			}else if(1 == status){
				result.andStatusEqualTo(6);
			}else if(2 == status){
				result.andStatusIn(Arrays.asList(3,5,7,8));
			}else{
				// Values other than 0, 1 and 2 are matched directly against the column, so a
				// request of 1 and a request of 6 both select status 6.
				result.andStatusEqualTo(status);
			}
		}
		return result;
	}

}
