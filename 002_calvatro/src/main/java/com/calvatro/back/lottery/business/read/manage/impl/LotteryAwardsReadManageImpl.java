/*
 * Reads lottery activity data for the back office: the award rules of an activity and the
 * candidate prizes that can be attached to it. getLotteryAwardsByThemeId loads the undeleted
 * awards for a theme ID, copies them into view objects and adds the theme's non-winning text.
 * getLotteryPrizeInst dispatches on prize type, and only the coupon branch queries data. That
 * branch builds a parameter map from the theme's end time, the user's merchant permissions, an
 * optional title filter, a platform flag and optional paging. It then counts and lists coupon
 * themes through the coupon DAO.
 */
package com.calvatro.back.lottery.business.read.manage.impl;

import com.calvatro.back.common.business.read.manage.FunctionFilter;
import com.calvatro.back.lottery.business.read.manage.LotteryAwardsReadManage;
import com.calvatro.back.remote.user.UserExtRemoteService;
import com.calvatro.basics.coupon.model.vo.CouponThemeRefVO;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.dao.lottery.LotteryAwardsDAO;
import com.calvatro.basics.dao.lottery.LotteryThemeDAO;
import com.calvatro.basics.lottery.model.po.LotteryAwardsPO;
import com.calvatro.basics.lottery.model.po.LotteryAwardsPOExample;
import com.calvatro.basics.lottery.model.po.LotteryThemePO;
import com.calvatro.basics.lottery.model.vo.LotteryAwardsRuleInstVO;
import com.calvatro.basics.lottery.model.vo.LotteryAwardsRuleViewVO;
import com.calvatro.basics.lottery.model.vo.LotterySelectionRequestVO;
import com.calvatro.basics.lottery.model.vo.LotterySelectionResponseVO;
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

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("lotteryAwardsReadManage")
public class LotteryAwardsReadManageImpl implements LotteryAwardsReadManage {

	@Autowired
	LotteryAwardsDAO lotteryAwardsDAO;

	@Autowired
	LotteryThemeDAO lotteryThemeDAO;

	@Autowired
	private CouponThemeDAO couponThemeDaoRead;

	@Resource(name = "functionFilter")
	private FunctionFilter functionFilter;
	
	@Resource
	private UserExtRemoteService userExtRemoteService;

	private Logger logger = LogUtils.getLogger(getClass());

	@Override
	public LotteryAwardsRuleViewVO getLotteryAwardsByThemeId(Long id) {
		LotteryAwardsRuleViewVO result = new LotteryAwardsRuleViewVO();
		LotteryAwardsPOExample lotteryAwardsPoExample = new LotteryAwardsPOExample();
		// Only awards whose themeRefId equals the given ID and whose isDeleted is 0 are read.
		lotteryAwardsPoExample.createCriteria().andThemeRefIdEqualTo(id).andIsDeletedEqualTo(0);
		try {
			List<LotteryAwardsPO> lotteryAwardsRecords = lotteryAwardsDAO.selectByExample(lotteryAwardsPoExample);

			// With no awards the result stays empty: activity ID, award list and non-winning text
			// are all left unset.
			if (Collections3.isNotEmpty(lotteryAwardsRecords)) {
				List<LotteryAwardsRuleInstVO> ruleInstVoList = new ArrayList<>();
				LotteryAwardsRuleInstVO awardsRuleInstVO = null;
				for (LotteryAwardsPO record : lotteryAwardsRecords) {
					awardsRuleInstVO = new LotteryAwardsRuleInstVO();
					// Each PO is copied into a fresh VO by matching properties, and the list keeps
					// the DAO's order.
					BeanMapper.copy(record, awardsRuleInstVO);
					ruleInstVoList.add(awardsRuleInstVO);

				}
				// 查询非中奖文案
				LotteryThemePO lotteryThemePo = lotteryThemeDAO.selectByPrimaryKey(id);
				// The same ID is used as the theme's primary key. A missing theme only leaves the
				// non-winning text unset.
				if (lotteryThemePo != null) {
					result.setNotWinningDesc(lotteryThemePo.getNotWinningDesc());
				}

				result.setActivityId(id);
				result.setLotteryAwardsRuleInstList(ruleInstVoList);
			}
		} catch (Exception e) {
			// Exceptions are logged and swallowed, so a caller may receive a partly filled result.
			OdyExceptionFactory.log(e);
			logger.error("查询抽奖奖项异常，id:{}", id, e);
		}
		return result;
	}

	@Override
	public PageResult<LotterySelectionResponseVO> getLotteryPrizeInst(LotterySelectionRequestVO requestVO) {
		PageResult<LotterySelectionResponseVO> lotteryPrizeResult = new PageResult<LotterySelectionResponseVO>();
		// Type 1 goes to the product branch and type 3 to coupons. Any other type gets an empty
		// page with no list or total.
		if (requestVO.getPrizeType() == 1) {
			// 商品
			return getPrizeProduct(requestVO);
		} else if (requestVO.getPrizeType() == 3) {
			// 优惠券
			return getPrizeCoupon(requestVO);
		}
		return lotteryPrizeResult;
	}

	/**
	 * 抽奖活动奖品-商品查询，当前返回空结果
	 */
	private PageResult<LotterySelectionResponseVO> getPrizeProduct(LotterySelectionRequestVO requestVO) {
		// Returns an empty page; no lookup is made for product prizes.
		PageResult<LotterySelectionResponseVO> lotteryPrizeResult = new PageResult<LotterySelectionResponseVO>();
		return lotteryPrizeResult;
	}

	/**
	 * 抽奖活动奖品-优惠券查询
	 */
	private PageResult<LotterySelectionResponseVO> getPrizeCoupon(LotterySelectionRequestVO requestVO) {
		PageResult<LotterySelectionResponseVO> lotteryPrizeResult = new PageResult<LotterySelectionResponseVO>();
		List<LotterySelectionResponseVO> lotteryPrizeList = new ArrayList<LotterySelectionResponseVO>();
		LotteryThemePO themePo = lotteryThemeDAO.selectByPrimaryKey(requestVO.getActivityId());
		// An unknown activity ID skips every query and returns an empty list with no total set.
		if (themePo != null) {

			// 根据用户信息获取到有权限的商家编码作为权限
			List<Long> hasFunctionMerchantList = functionFilter.getHasFunctionMerchant();
			// An empty permission list gets one -1 entry, so the query still receives a list with
			// an element in it.
			if (Collections3.isEmpty(hasFunctionMerchantList)) {
				hasFunctionMerchantList.add(-1L);
			}

			boolean authFlag = userExtRemoteService.queryIsHasFunctionCode("30071106");

			/** 拼param **/
			Map<String, Object> params = new HashMap<String, Object>();
			// Coupon themes are filtered against the lottery theme's effective end time.
			params.put("endTime", themePo.getEffEndTime());
			params.put("hasFunctionMerchantList", hasFunctionMerchantList);
			// The title filter is added only for a non-blank name.
			if (StringUtils.isNotBlank(requestVO.getCouponThemeName())) {
				params.put("themeTitle", requestVO.getCouponThemeName());
			}
			// 含有平台商品权限，则说明是平台
			if (authFlag) {
				// The key is put only when the user holds the function code checked above;
				// otherwise it is absent from the map.
				params.put("hasPlatformFunction", 1);
			}

			// An itemsPerPage of 0 leaves out both paging keys, so the list query is unpaged.
			// Otherwise the start item and page size are passed as longs.
			if (requestVO.getItemsPerPage() != 0) {
				params.put("startItem", (long) requestVO.getStartItem());
				params.put("itemsPerPage", (long) requestVO.getItemsPerPage());
			}

			// 查询满足条件的个数
			int count = couponThemeDaoRead.queryLotteryCouponCount(params);
			lotteryPrizeResult.setTotal(count);
			// When the count is 0 the list query is skipped, and the page holds an empty list with
			// total 0.
			if (count != 0) {
				// 按条件查询活动
				List<CouponThemeRefVO> couponThemeList = couponThemeDaoRead.queryLotteryCouponList(params);
				if (Collections3.isNotEmpty(couponThemeList)) {
					for (CouponThemeRefVO couponTheme : couponThemeList) {
						// Each coupon theme is wrapped in its own response VO, with only the
						// coupon theme set.
						LotterySelectionResponseVO prizeVO = new LotterySelectionResponseVO();
						prizeVO.setCouponThemeVO(couponTheme);
						lotteryPrizeList.add(prizeVO);
					}
				}
			}

		}
		lotteryPrizeResult.setListObj(lotteryPrizeList);
		return lotteryPrizeResult;
	}
}
