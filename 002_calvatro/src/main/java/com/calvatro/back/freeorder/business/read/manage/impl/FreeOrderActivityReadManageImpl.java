/*
 * Reads free-order activities for the current company (SystemContext) in two forms: one activity
 * with its channel codes, or a page of activities with channel codes attached. For the single
 * read, the activity is looked up by primary key and company, its theme-config rows are collected
 * into a channel-code array, and an activity log message is sent. For the page read, activities
 * are counted and selected with a parameter map, their channel rows are loaded in one batch by id
 * list, grouped per activity id, and attached to the rows before they are copied into view VOs.
 */
package com.calvatro.back.freeorder.business.read.manage.impl;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.freeorder.business.read.manage.FreeOrderActivityReadManage;
import com.calvatro.back.remote.common.OmqRemoteService;
import com.calvatro.basics.common.model.constant.OpLogConstant;
import com.calvatro.basics.dao.freeorder.FreeOrderActivityDAO;
import com.calvatro.basics.dao.freeorder.FreeOrderListDAO;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.freeorder.model.po.FreeOrderActivityPO;
import com.calvatro.basics.freeorder.model.vo.FreeOrderActivityQueryConditionVo;
import com.calvatro.basics.freeorder.model.vo.FreeOrderActivityQueryVO;
import com.calvatro.basics.freeorder.model.vo.FreeOrderActivityViewVO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.promotion.model.dict.PromotionType;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.page.PageResult;
import com.calvatro.basics.promotion.business.utils.BeanUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("freeOrderActivityReadManage")
public class FreeOrderActivityReadManageImpl implements FreeOrderActivityReadManage {

	@Autowired
	private FreeOrderActivityDAO freeOrderActivityDAO;

	@Resource
	private OmqRemoteService omqRemoteService;

	@Resource
	private FreeOrderListDAO freeOrderListDAO;
	
	@Resource
	private MktThemeConfigDAO mktThemeConfigDAO;

	private Logger logger = LogUtils.getLogger(this.getClass()); 

	@Override
	public FreeOrderActivityViewVO queryFreeOrderActivityDetailById(Long id){
		FreeOrderActivityViewVO result = new FreeOrderActivityViewVO();
		FreeOrderActivityPO freeOrderActivityPo = freeOrderActivityDAO.selectByPrimaryKey(id);
		// A record owned by another company is treated as not found, so the caller gets an empty
		// view VO rather than that company's data.
		if (null != freeOrderActivityPo && !Objects.equals(freeOrderActivityPo.getCompanyId(), SystemContext.getCompanyId())) {
			freeOrderActivityPo = null;
		}
		if(null != freeOrderActivityPo && null != freeOrderActivityPo.getId()){
			MktThemeConfigPOExample example = new MktThemeConfigPOExample();
			// Matches the rows that saveMktThemeConfigInfo in the write manager inserts: the same
			// refType 8 and type 13 pair, keyed by the activity id and restricted to rows not
			// marked deleted.
			example.createCriteria().andRefThemeEqualTo(freeOrderActivityPo.getId()).andRefTypeEqualTo(8)
					.andTypeEqualTo(13)
					.andCompanyIdEqualTo(SystemContext.getCompanyId()).andIsDeletedEqualTo(0);

			List<MktThemeConfigPO> mktThemeConfigList = mktThemeConfigDAO.selectByExample(example);
			// The array has one slot per config row, and each row's value goes into the slot at
			// its position in the list.
			String[] channelCodes = new String[mktThemeConfigList.size()];

			for(MktThemeConfigPO bean: mktThemeConfigList){
				channelCodes[mktThemeConfigList.indexOf(bean)] = bean.getValue();
			}

			BeanUtils.copyProperties(freeOrderActivityPo,result);
			result.setChannelCodes(channelCodes);
		}

		// This runs whether or not a record was found; when none was, the name and id come from
		// the empty view VO.
		omqRemoteService.sendActivityLog(PromotionType.FREE_ORDER.getType(), result.getName(), result.getId(), OpLogConstant.OperationType.DETAIL.getDesc());
		return result;
	}

	@Override
	public PageResult<FreeOrderActivityViewVO> queryFreeOrderActivityList(FreeOrderActivityQueryVO freeOrderActivityQueryVO){
		PageResult<FreeOrderActivityViewVO> result = new PageResult<>();
		List<FreeOrderActivityViewVO> voList = new ArrayList<>();

		// The total is computed from the query VO itself, separately from the parameter map built
		// below for the page query.
		int count  = freeOrderActivityDAO.queryFreeOrderCount(freeOrderActivityQueryVO);

		Map<String, Object> params = new HashMap<String, Object>();
		
		// channelCode, id, the time bounds and the limit values are always put, even when null;
		// name and createUsername are added only when not blank, and status only when non-null and
		// not negative, so a status of -1 means no status filter.
		params.put("channelCode",freeOrderActivityQueryVO.getChannelCode());
		
		if (StringUtils.isNotBlank(freeOrderActivityQueryVO.getName())) {
			params.put("name", freeOrderActivityQueryVO.getName());
		}
		params.put("id", freeOrderActivityQueryVO.getId());

		if (StringUtils.isNotBlank(freeOrderActivityQueryVO.getCreateUsername())) {
			params.put("createUsername", freeOrderActivityQueryVO.getCreateUsername());
		}
		if (null != freeOrderActivityQueryVO.getStatus() && freeOrderActivityQueryVO.getStatus() >= 0) {
			params.put("status", freeOrderActivityQueryVO.getStatus());
		}
		params.put("startTime", freeOrderActivityQueryVO.getStartTime());
		params.put("endTime", freeOrderActivityQueryVO.getEndTime());
		params.put("limitClauseStart", freeOrderActivityQueryVO.getStartItem());
		params.put("limitClauseCount", freeOrderActivityQueryVO.getItemsPerPage());
		params.put("companyId",SystemContext.getCompanyId());

		List<FreeOrderActivityQueryConditionVo> freeOrderActivityList = freeOrderListDAO.selectByParams(params);

		// An empty page returns at once, without setting a total or a list.
		if(Collections3.isEmpty(freeOrderActivityList)){
			return result;
		}
		List<Long> idList = Collections3.extractToList(freeOrderActivityList,"id");

		Map<String, Object> params2 = new HashMap<>();

		params2.put("idList", idList);
		params2.put("companyId", SystemContext.getCompanyId());

		// One call fetches the channel rows for every activity on the page, scoped to the same
		// company.
		List<FreeOrderActivityQueryConditionVo> freeOrderActivityListIds = freeOrderListDAO.selectByIds(params2);

		Map<Long, String[]> idsMap = new HashMap<>();

		String[] value = new String[0];

		// Each row is one (id, value) pair, and the array for an id grows by one element per row.
		// For example, rows (5,"a"), (5,"b"), (7,"c") produce 5 → ["a","b"] and 7 → ["c"].
		for (FreeOrderActivityQueryConditionVo idBean : freeOrderActivityListIds) {
			if(idsMap.containsKey(idBean.getId()) == false){
				value = new String[0];
				value = Arrays.copyOf(value, value.length + 1);
				value[value.length - 1] = idBean.getValue();
				idsMap.put(idBean.getId(),value);
			}else {
				value = idsMap.get(idBean.getId());
				value = Arrays.copyOf(value, value.length + 1);
				value[value.length - 1] = idBean.getValue();
				idsMap.put(idBean.getId(),value);
			}
		}
		
		// An activity with no channel rows is left with whatever channelCodes it already had.
		for (FreeOrderActivityQueryConditionVo bean : freeOrderActivityList) {
			if (idsMap.containsKey(bean.getId()) == true) {
				bean.setChannelCodes(idsMap.get(bean.getId()));
			}
		}
			
		result.setTotal(count);
		// A count of zero returns an empty list even though the page query above has already run.
		if(count == 0){
			result.setListObj(voList);
			return result;
		}
		if(!CollectionUtil.isBlank(freeOrderActivityList)){
			// The page rows are iterated through an unchecked raw cast and read as
			// FreeOrderActivityPO, with each one copied into a new view VO.
			for(FreeOrderActivityPO freeOrderActivityPo: (List<FreeOrderActivityPO>) (List) freeOrderActivityList){
				FreeOrderActivityViewVO freeOrderActivityViewVO = new FreeOrderActivityViewVO();
				BeanUtils.copyProperties(freeOrderActivityPo,freeOrderActivityViewVO);

				voList.add(freeOrderActivityViewVO);
			}
		}

		result.setListObj(voList);
		return result;
	}
	
}
