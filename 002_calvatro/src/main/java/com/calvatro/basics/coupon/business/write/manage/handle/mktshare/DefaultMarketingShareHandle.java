/*
 * Builds a share link for a marketing entity in a fixed sequence of steps. marketingShare copies
 * the input into a MarketingShareContextVO and then calls analyticParameters, validateInput and
 * encryptEntity. It calls updateEntityStatus only when needUpdateStatus equals
 * CommonConstant.INTEGER_TRUE, and finishes with generateShareLinkUrl; each step reads what the
 * earlier steps put in the context. The defaults here set the coupon-share page and the default
 * share context, check nothing, update nothing, and encrypt the entity id as the share code. Each
 * step is a public method that an override can replace.
 */
package com.calvatro.basics.coupon.business.write.manage.handle.mktshare;

import com.google.common.collect.Maps;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.basics.common.model.facade.cms.dict.CmsPageConfigEnum;
import com.calvatro.basics.common.model.facade.user.dict.DomainTypeEnum;
import com.calvatro.basics.common.util.ChannelUtils;
import com.calvatro.basics.common.util.CommonConstant;
import com.calvatro.basics.common.util.LinkUtils;
import com.calvatro.basics.coupon.model.dict.MarketingShareContextEnum;
import com.calvatro.basics.coupon.model.vo.MarketingShareContextVO;
import com.calvatro.basics.coupon.model.vo.MarketingShareInputVO;
import com.calvatro.basics.coupon.model.vo.MarketingShareOutputVO;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.string.StringUtil;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.global.utils.BaseRSAUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service(value = "defaultMarketingShareHandle")
public class DefaultMarketingShareHandle implements AbstractMarketingShareHandle {

    /**
     * getClass() returns the runtime class, so an override logs under its own class name.
     */
    protected Logger logger = LogUtils.getLogger(getClass());

    @Autowired
    private OscPageInfoManage oscPageInfoManage;

    /**
     * <p> 营销分享入口 </>
     */
    @Override
    public MarketingShareOutputVO marketingShare(MarketingShareInputVO inputVO) {
        MarketingShareContextVO context = BeanMapper.map(inputVO, MarketingShareContextVO.class);
        this.analyticParameters(context,inputVO);
        this.validateInput(context);
        this.encryptEntity(context);
        if(CommonConstant.INTEGER_TRUE.equals(context.getNeedUpdateStatus())){
            this.updateEntityStatus(context);
        }
        return this.generateShareLinkUrl(context);
    }

    @Override
    public void analyticParameters(MarketingShareContextVO context, MarketingShareInputVO inputVO) {
        // These defaults make the status-update step run and point the link at the coupon-share
        // CMS page and the default share texts. An override can set other values before the later
        // steps read them.
        context.setNeedUpdateStatus(CommonConstant.INTEGER_TRUE);
        context.setCmsPageConfig(CmsPageConfigEnum.COUPON_SHARE);
        context.setShareContext(MarketingShareContextEnum.DEFAULT_CONTEXT);
    }

    @Override
    public void validateInput(MarketingShareContextVO context) {}

    @Override
    public void encryptEntity(MarketingShareContextVO context) {
        // The RSA public key comes from page configuration. Without a key no share code can be
        // made, so the request stops here.
        String publicKey = oscPageInfoManage.getValue("common.RSAPublishKey");
        if (StringUtils.isBlank(publicKey)) {
            logger.error("未找到密钥");
            throw OdyExceptionFactory.businessException("050106", new Object[0]);
        }
        String entityIdStr = null;
        try {
            // The entity id's decimal string is encrypted with the public key, and the resulting
            // string becomes the share code placed in the link.
            entityIdStr = BaseRSAUtils.encryptByPublicKey(context.getEntityId().toString().getBytes(), publicKey);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
        }
        context.setMarketingShareCode(entityIdStr);
    }

    @Override
    public void updateEntityStatus(MarketingShareContextVO context) {

    }

    @Override
    public MarketingShareOutputVO generateShareLinkUrl(MarketingShareContextVO context) {
        MarketingShareOutputVO outputVO = new MarketingShareOutputVO();
        Map<String, String> shareParam = com.google.common.collect.Maps.newHashMap();
        // String.valueOf turns a null share code, type or user id into the text null instead of
        // throwing.
        shareParam.put("shareCode", String.valueOf(context.getMarketingShareCode()));
        shareParam.put("type", String.valueOf(context.getMarketingShareType()));
        shareParam.put("u", String.valueOf(context.getUserId()));
        // The page config supplies the service name and platform that LinkUtils needs. The
        // platform is mapped to a DomainTypeEnum to choose the link's domain.
        String code = context.getCmsPageConfig().getServiceName();
        Integer platform = context.getCmsPageConfig().getPlatform();
        String shareLinkUrl = LinkUtils.getUrl(shareParam, code, Boolean.TRUE, ChannelUtils.getChannelCode(), DomainTypeEnum.getByType(platform));
        outputVO.setLinkUrl(shareLinkUrl);
        MarketingShareContextEnum shareContext = context.getShareContext();
        // Picture, title and content are each looked up by their own config key. A blank key
        // leaves that field unset.
        if (null != shareContext) {
            if (!StringUtil.isBlank(shareContext.getSharePicUrlKey())) {
                outputVO.setSharePicUrl(oscPageInfoManage.getValue(shareContext.getSharePicUrlKey()));
            }
            if (!StringUtil.isBlank(shareContext.getTitleKey())) {
                outputVO.setTitle(oscPageInfoManage.getValue(shareContext.getTitleKey()));
            }
            if (!StringUtil.isBlank(shareContext.getContentKey())) {
                outputVO.setContent(oscPageInfoManage.getValue(shareContext.getContentKey()));
            }
        }
        return outputVO;
    }
}
