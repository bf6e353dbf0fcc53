/*
 * Referral-code share handler that fills in steps of the generic marketing share flow for referral
 * codes. analyticParameters turns off status updates for the share. validateInput checks that the
 * caller owns an effective referral code and stores that code's theme id in the shared context.
 * encryptEntity does nothing. generateShareLinkUrl reads that theme id back, so validateInput must
 * run before it. It builds the share text and picture from the theme's share config, falling back
 * to the theme name and a page-config default picture.
 */
package com.calvatro.basics.referralcode.business.write.mange.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.basics.common.util.CommonConstant;
import com.calvatro.basics.coupon.business.write.manage.handle.mktshare.DefaultMarketingShareHandle;
import com.calvatro.basics.coupon.model.po.MktShareInfoPO;
import com.calvatro.basics.coupon.model.po.MktShareInfoPOExample;
import com.calvatro.basics.coupon.model.vo.MarketingShareContextVO;
import com.calvatro.basics.coupon.model.vo.MarketingShareInputVO;
import com.calvatro.basics.coupon.model.vo.MarketingShareOutputVO;
import com.calvatro.basics.dao.mkt.MktShareInfoDAO;
import com.calvatro.basics.dao.referralCode.ReferralCodeThemeDAO;
import com.calvatro.basics.dao.referralCode.ReferralCodeUserDAO;
import com.calvatro.basics.refferralcode.model.dict.ReferralCodeStatusEnum;
import com.calvatro.basics.refferralcode.model.po.ReferralCodeThemePO;
import com.calvatro.basics.refferralcode.model.po.ReferralCodeUserPO;
import com.calvatro.basics.refferralcode.model.po.ReferralCodeUserPOExample;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 优惠码分享处理类
 * </p>
 *
 */
@Service("marketingShareReferralCodeHandle")
public class MarketingShareReferralCodeHandle extends DefaultMarketingShareHandle {
	@Autowired
	private ReferralCodeUserDAO referralCodeUserDAO;
	@Autowired
    private MktShareInfoDAO mktShareInfoDAO;
	@Autowired
	ReferralCodeThemeDAO referralCodeThemeDAO;
	/**
	 * Supplies the default share picture when no share config row gives one.
	 */
	@Autowired
	private OscPageInfoManage oscPageInfoManage;
	
	@Override
	public void analyticParameters(MarketingShareContextVO context, MarketingShareInputVO inputVO) {
		// Every referral code share is marked as not needing a status update, whatever the input
		// holds.
		context.setNeedUpdateStatus(CommonConstant.INTEGER_FALSE);
	}

	/**
	 * 验证入参
	 */
	@Override
	public void validateInput(MarketingShareContextVO context) {
		// The match needs the same code, the same bound user and effective status, so a code bound
		// to another user or no longer effective finds no rows.
		ReferralCodeUserPOExample referralCodeUserPoExample = new ReferralCodeUserPOExample();
		referralCodeUserPoExample.createCriteria()
				.andReferralCodeEqualTo(context.getReferralCode())
				.andBindUserIdEqualTo(context.getUserId())
				.andStatusEqualTo(ReferralCodeStatusEnum.EFFECTIVE.getCode());
		List<ReferralCodeUserPO> referralCodes = referralCodeUserDAO.selectByExample(referralCodeUserPoExample);
		// No matching row stops the share: the whole context is logged and business error 050181
		// is thrown.
		if (Collections3.isEmpty(referralCodes)) {
			logger.error("根据入参查询不到可分享的优惠码context={}", JSON.toJSONString(context));
			throw OdyExceptionFactory.businessException("050181");
		}
		// Only the first row is used and any further matches are ignored; its theme id is the key
		// that generateShareLinkUrl uses for the share config and theme lookups.
		ReferralCodeUserPO referralCodeUserPo = referralCodes.get(0);
		context.setReferralCodeThemeId(referralCodeUserPo.getReferralCodeThemeId());
	}

	/**
	 * 优惠码分享无需加密
	 */
	@Override
	public void encryptEntity(MarketingShareContextVO context) {
	}

	@Override
	public MarketingShareOutputVO generateShareLinkUrl(MarketingShareContextVO context) {
		MarketingShareOutputVO outputVO = new MarketingShareOutputVO();
    	// The output always echoes the referral code, whichever fallbacks apply below.
    	outputVO.setReferCode(context.getReferralCode());
    	
    	Long themeId = context.getReferralCodeThemeId();
    	MktShareInfoPOExample example = new MktShareInfoPOExample();
        // Share config is looked up by theme with ref type 1; when several rows match, only the
        // first row's description, title and picture are used.
        example.createCriteria().andRefThemeEqualTo(themeId).andRefTypeEqualTo(1);
        List<MktShareInfoPO> shareInfoPoList = mktShareInfoDAO.selectByExample(example);
        ReferralCodeThemePO themePo = null;
        if (Collections3.isNotEmpty(shareInfoPoList)) {
             MktShareInfoPO shareInfoPo = shareInfoPoList.get(0);
             outputVO.setContent(shareInfoPo.getShareDesc());
             outputVO.setTitle(shareInfoPo.getShareTitle());
             outputVO.setSharePicUrl(shareInfoPo.getShareImgUrl());
        }

        // The theme is loaded only when the description or title is still blank, so a fully
        // configured share row avoids this query.
        if (StringUtils.isBlank(outputVO.getContent()) || StringUtils.isBlank(outputVO.getTitle())) {
    		themePo = referralCodeThemeDAO.selectByPrimaryKey(themeId);
    	}
    	
        // Description and title fall back separately; for example, a row with a title but a blank
        // description keeps its title and uses the theme name as the description.
        if (StringUtils.isBlank(outputVO.getContent())) {
        	outputVO.setContent(themePo.getName());
        }
        if (StringUtils.isBlank(outputVO.getTitle())) {
        	outputVO.setTitle(themePo.getName());
        }
        // The picture never comes from the theme: a blank URL falls back to the DEFAULT_SHARE_PIC
        // page config value.
        if (StringUtils.isBlank(outputVO.getSharePicUrl())) {
        	String oscConfig = oscPageInfoManage.getValue("DEFAULT_SHARE_PIC");
        	outputVO.setSharePicUrl(oscConfig);
        }
        return outputVO;
	}

}
