/*
 * Reads cut-price instances (CutPriceInstPO) and validates one before its price is used.
 * findPageByInputVO and findListByInputVO share findByQueryVO, which turns the query VO into a
 * parameter map through buildParams and then runs the list query, the count query or both.
 * checkAndGetInstPrice chains checks on the instance, its theme, the linked product's sale limit
 * and the marketing config reader, and throws a business exception at the first failure. On
 * success it returns a new CutPriceInstInputVO that carries the instance's current price and the
 * theme's flags.
 */
package com.calvatro.basics.cut.business.read.manage.impl;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.cut.business.read.manage.CutPriceThemeReadManage;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.basics.PageResultVO;
import com.calvatro.basics.cut.business.read.manage.CutPriceInstReadManage;
import com.calvatro.basics.cut.business.read.manage.CutPriceMpReadManage;
import com.calvatro.basics.cut.model.po.CutPriceInstPO;
import com.calvatro.basics.cut.model.po.CutPriceMpPO;
import com.calvatro.basics.cut.model.po.CutPriceThemePO;
import com.calvatro.basics.cut.model.vo.CutPriceInstInputVO;
import com.calvatro.basics.cut.model.vo.CutPriceInstQueryVO;
import com.calvatro.basics.cut.model.vo.CutPriceMpQueryVO;
import com.calvatro.basics.cut.model.vo.CutPriceThemeQueryVO;
import com.calvatro.basics.dao.cutprice.CutPriceInstDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.soa.InputDTO;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("cutPriceInstReadManage")
public class CutPriceInstReadManageImpl implements CutPriceInstReadManage {
	private Logger logger = LogUtils.getLogger(this.getClass());
	@Autowired
	private CutPriceInstDAO cutPriceInstDaoRead;

	/**
	 * Provides both the participation check and the theme config read used in
	 * checkAndGetInstPrice.
	 */
	@Resource(name = "mktThemeConfigReadManage")
	private MktThemeConfigReadManage mktThemeConfigReadManage;
	/**
	 * Loads the instance's theme for the time window and status check.
	 */
	@Autowired
	private CutPriceThemeReadManage cutPriceThemeReadManage;

	/**
	 * Loads the product record whose sale limit decides whether stock remains.
	 */
	@Autowired
	private CutPriceMpReadManage cutPriceMpReadManage;

	/**
	 * Uses only the id from the query VO; a null VO throws NullPointerException.
	 */
	@Override
	public CutPriceInstPO findById(CutPriceInstQueryVO inputVO) {
		return cutPriceInstDaoRead.selectByPrimaryKey(inputVO.getId());
	}

	@Override
	public PageResultVO<CutPriceInstPO> findPageByInputVO(CutPriceInstQueryVO inputVO, boolean needList, boolean needTotal) {
		return findByQueryVO(inputVO, needList, needTotal, null);
	}

	/**
	 * Runs only the list query; the total query is skipped.
	 */
	@Override
	public List<CutPriceInstPO> findListByInputVO(CutPriceInstQueryVO inputVO) {
		PageResultVO<CutPriceInstPO> result = findByQueryVO(inputVO, true, false, null);
		if (result != null) {
			return result.getListObj();
		}
		return null;
	}

	/**
	 * A request for neither the list nor the total is treated as a list request. The parameter map
	 * is built once and both queries receive the same map.
	 */
	private PageResultVO<CutPriceInstPO> findByQueryVO(CutPriceInstQueryVO inputVO, boolean needList, boolean needTotal, Long excludeId) {
		if (!needList && !needTotal) {
			needList = true;
		}
		PageResultVO<CutPriceInstPO> result = new PageResultVO<CutPriceInstPO>();
		Map<String, Object> params = this.buildParams(inputVO);
		if (needList) {
			List<CutPriceInstPO> list = cutPriceInstDaoRead.selectCutPriceInst(params);
			result.setListObj(list);
		}
		if (needTotal) {
			int total = cutPriceInstDaoRead.countCutPriceInst(params);
			result.setTotal(total);
		}
		return result;
	}

	/**
	 * Any one of a missing payload, user id, instance id or company id throws the same business
	 * code, so the caller cannot tell which one was absent.
	 */
	@Override
	public CutPriceInstInputVO checkAndGetInstPrice(InputDTO<CutPriceInstInputVO> inputDTO) {
		CutPriceInstInputVO input = inputDTO.getData();
		if (input == null) {
			throw OdyExceptionFactory.businessException("050217");
		}
		if (input.getUserId() == null) {
			throw OdyExceptionFactory.businessException("050217");
		}
		if (input.getId() == null) {
			throw OdyExceptionFactory.businessException("050217");
		}
		Long companyId = SystemContext.getCompanyId();
		if (companyId == null){
			throw OdyExceptionFactory.businessException("050217");
		}
		//校验助力发起者是否为当前登录用户
		CutPriceInstQueryVO instVO = new CutPriceInstQueryVO();
		instVO.setId(input.getId());
		CutPriceInstPO inst = findById(instVO);
		if (inst == null) {
			throw OdyExceptionFactory.businessException("050066");
		}
		// Only the user who started the instance may go on; equals compares the Long values, not
		// their references.
		if (!input.getUserId().equals(inst.getUserId())) {
			throw OdyExceptionFactory.businessException("050227");
		}
		// Only an instance with status 0 passes this check; any other status is rejected.
		if (inst.getStatus() != 0) {
			throw OdyExceptionFactory.businessException("050228");
		}
		//校验助力活动是否正确
		CutPriceThemeQueryVO inputVO = new CutPriceThemeQueryVO();
		inputVO.setId(inst.getRefThemeId());
		CutPriceThemePO theme = cutPriceThemeReadManage.findById(inputVO);
		if (theme == null) {
			throw OdyExceptionFactory.businessException("050229");
		}
		//判断是否活动已过期或已结束
		Date now = new Date();
		// The theme must lie within its start and end times and have status 4. Because before and
		// after are strict, a request made exactly at the start or end time still passes.
		if (now.before(theme.getStartTime()) || now.after(theme.getEndTime()) || theme.getStatus() != 4) {
			throw OdyExceptionFactory.businessException("050230");
		}
		//判断助力商品库存是否用完
		if (!checkCutPriceMpStockLimit(inst.getRefMpId(),companyId)) {
			throw OdyExceptionFactory.businessException("050231");
		}
		//判断是否有参与活动的资格
		boolean flag = mktThemeConfigReadManage.isUserAttendActivity(5, input.getUserId(), theme.getId(), null, companyId);
		if (!flag) {
			throw OdyExceptionFactory.businessException("050232");
		}
		MktThemeConfigPlainDto mktThemeConfigPlainDto = null;
		// A null config leaves the free shipping and coupon flags unset on the result instead of
		// failing.
		mktThemeConfigPlainDto = mktThemeConfigReadManage.queryMktThemeConfigList(5,theme.getId(),companyId,true);
		//校验通过，获取砍后价信息
		CutPriceInstInputVO inputVo = new CutPriceInstInputVO();
		inputVo.setMpId(inst.getMpId());
		inputVo.setId(inst.getId());
		inputVo.setCurrentPrice(inst.getCurrentPrice());
		inputVo.setRefThemeId(inst.getRefThemeId());
		inputVo.setFrontPromotionType(theme.getFrontPromotionType());
		if(mktThemeConfigPlainDto != null) {
			inputVo.setFreeShipping(mktThemeConfigPlainDto.getFreeShipping());
			inputVo.setCanUseCoupon(mktThemeConfigPlainDto.getCanUseCoupon());
		}
		return inputVo;
	}

	/**
	 * Returns whether at least one unit can still be sold. A null or 0 limit means no limit;
	 * otherwise the remainder is the limit minus the sold count, with a null sold count taken as
	 * 0. Examples: limit 10 and sold 10 gives 0, so false; limit 10 and sold 3 gives 7, so true;
	 * limit 0 gives Integer.MAX_VALUE, so true.
	 */
	private boolean checkCutPriceMpStockLimit(Long refMpId, Long companyId) {
		CutPriceMpQueryVO inputVO = new CutPriceMpQueryVO();
		inputVO.setId(refMpId);
		CutPriceMpPO cutMp = cutPriceMpReadManage.findById(inputVO);
		if (cutMp == null) {
			throw OdyExceptionFactory.businessException("050233");
		}
		int canSaleCount = 0;
		//若商品限购数量为空或0，则无限制，库存可用数量直接设为int最大值
		if (cutMp.getSaleLimit() == null || cutMp.getSaleLimit() == 0) {
			canSaleCount = Integer.MAX_VALUE;
		} else {
			//计算该商品剩余可用库存
			if (cutMp.getSaleCount() != null) {
				canSaleCount = cutMp.getSaleLimit() - cutMp.getSaleCount();
			} else {
				canSaleCount = cutMp.getSaleLimit();
			}
		}
		if (canSaleCount < 1) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Adds a key only for each non-null field, so filters that are not set are left out of the
	 * map; a null VO gives an empty map.
	 */
	private Map<String, Object> buildParams(CutPriceInstQueryVO inputVO) {
		Map<String, Object> params = new HashMap<String, Object>();
		if (inputVO != null) {
			if (inputVO.getId() != null) {
				params.put("id", inputVO.getId());
			}
			if (inputVO.getRefThemeId() != null) {
				params.put("refThemeId", inputVO.getRefThemeId());
			}
			if (inputVO.getRefMpId() != null) {
				params.put("refMpId", inputVO.getRefMpId());
			}
			if (inputVO.getMpParentId() != null) {
				params.put("mpParentId", inputVO.getMpParentId());
			}
			if (inputVO.getStatus() != null) {
				params.put("status", inputVO.getStatus());
			}
			if(inputVO.getOrderCode() != null) {
				params.put("orderCode", inputVO.getOrderCode());
			}
			if (inputVO.getUserId() != null) {
				params.put("userId", inputVO.getUserId());
			}
			if (inputVO.getMpId() != null) {
				params.put("mpId", inputVO.getMpId());
			}
			if (inputVO.getExcludeStatus() != null) {
				params.put("excludeStatus", inputVO.getExcludeStatus());
			}
			if (inputVO.getChannelCode() != null) {
				params.put("channelCode", inputVO.getChannelCode());
			}
			// Paging keys are added only when both the page number and the page size are non-zero;
			// otherwise the query gets no limit keys.
			if (inputVO.getCurrentPage() != 0 && inputVO.getItemsPerPage() != 0) {
				params.put("limitStart", inputVO.initLimitStart());
				params.put("limitCount", inputVO.getItemsPerPage());
			}
		}
		return params;
	}
}
