/*
 * Builds share content for a user's referral code in the marketing-share flow. It skips status
 * updates, checks that the caller holds an effective referral code, and fills share text and an
 * image. validateInput stores the code's theme id in the shared context, and generateShareLinkUrl
 * reads it from there, so validation has to run before link generation. Share content comes from
 * the theme's share-info record. Blank fields fall back to the theme's name and a configured
 * default picture. encryptEntity does nothing for this share type.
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

@Service("referralCodeMarketingShareHandle")
public class ReferralCodeMarketingShareHandle extends DefaultMarketingShareHandle {

    @Autowired
    private ReferralCodeUserDAO referralCodeUserDAO;

    @Autowired
    private MktShareInfoDAO mktShareInfoDAO;

    @Autowired
    ReferralCodeThemeDAO referralCodeThemeDAO;

    @Autowired
    private OscPageInfoManage oscPageInfoManage;

    @Override
    public void analyticParameters(MarketingShareContextVO context, MarketingShareInputVO inputVO) {
        // Only flags the context so no status update follows; the input object is not read.
        context.setNeedUpdateStatus(CommonConstant.INTEGER_FALSE);
    }


    @Override
    public void validateInput(MarketingShareContextVO context) {
        ReferralCodeUserPOExample referralCodeUserPoExample=new ReferralCodeUserPOExample();
        // A row matches only if it has the same code, is bound to the calling user and is in
        // effective status; if no row matches, a business exception is thrown below.
        referralCodeUserPoExample.createCriteria().andReferralCodeEqualTo(context.getReferralCode())
                .andBindUserIdEqualTo(context.getUserId())
                .andStatusEqualTo(ReferralCodeStatusEnum.EFFECTIVE.getCode());
        List<ReferralCodeUserPO> referralCodes=referralCodeUserDAO.selectByExample(referralCodeUserPoExample);
        if(Collections3.isEmpty(referralCodes)){
            logger.error("根据入参查询不到可分享的优惠码context={}", JSON.toJSONString(context));
            throw OdyExceptionFactory.businessException("050181");
        }
        // If several rows match, the first one's theme id is the one carried forward.
        ReferralCodeUserPO referralCodeUserPo=referralCodes.get(0);
        context.setReferralCodeThemeId(referralCodeUserPo.getReferralCodeThemeId());
    }


    @Override
    public void encryptEntity(MarketingShareContextVO context) {

    }

    @Override
    public MarketingShareOutputVO generateShareLinkUrl(MarketingShareContextVO context) {
        MarketingShareOutputVO outputVO = new MarketingShareOutputVO();
        outputVO.setReferCode(context.getReferralCode());

        Long themeId=context.getReferralCodeThemeId();
        MktShareInfoPOExample example = new MktShareInfoPOExample();
        // Share-info rows are looked up by theme id with ref type 1; when several exist, only the
        // first supplies description, title and image.
        example.createCriteria().andRefThemeEqualTo(themeId)
                .andRefTypeEqualTo(1);
        List<MktShareInfoPO> shareInfoPoList=mktShareInfoDAO.selectByExample(example);
        ReferralCodeThemePO themePo=null;
        if(Collections3.isNotEmpty(shareInfoPoList)){
            MktShareInfoPO shareInfoPo=shareInfoPoList.get(0);
            outputVO.setContent(shareInfoPo.getShareDesc());
            outputVO.setTitle(shareInfoPo.getShareTitle());
            outputVO.setSharePicUrl(shareInfoPo.getShareImgUrl());
        }
        // The theme row is read only when content or title is still blank, either because no
        // share-info row exists or because its fields are empty. In every other case themePo stays
        // null, and the two checks below use it only under those same blank conditions.
        if (StringUtils.isBlank(outputVO.getContent()) ||
                StringUtils.isBlank(outputVO.getTitle())){
            themePo=referralCodeThemeDAO.selectByPrimaryKey(themeId);
        }
        if (StringUtils.isBlank(outputVO.getContent()) ){
            outputVO.setContent(themePo.getName());
        }
        if (StringUtils.isBlank(outputVO.getTitle()) ){
            outputVO.setTitle(themePo.getName());
        }
        // When no share-info image was set, the picture comes from the DEFAULT_SHARE_PIC page
        // configuration value.
        if(StringUtils.isBlank(outputVO.getSharePicUrl())){
            String oscConfig = oscPageInfoManage.getValue("DEFAULT_SHARE_PIC");
            outputVO.setSharePicUrl(oscConfig);
        }
        return outputVO;
    }
}
