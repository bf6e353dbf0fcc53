/*
 * Defines the contract for a marketing-share operation split into steps. marketingShare is the
 * entry point. The step methods share one MarketingShareContextVO: analyticParameters fills it
 * from the input, then later steps validate, encrypt and update entity status.
 * generateShareLinkUrl builds the returned MarketingShareOutputVO.
 */
package com.calvatro.basics.coupon.business.write.manage.handle.mktshare;

import com.calvatro.basics.coupon.model.vo.MarketingShareContextVO;
import com.calvatro.basics.coupon.model.vo.MarketingShareInputVO;
import com.calvatro.basics.coupon.model.vo.MarketingShareOutputVO;

/**
 * Only marketingShare and analyticParameters receive the raw MarketingShareInputVO. The later
 * steps see only the context, so anything they need must be copied into it during parsing.
 */
public interface AbstractMarketingShareHandle {

    /**
     * 分享营销
     */
    MarketingShareOutputVO marketingShare(MarketingShareInputVO inputVO);

    /**
     * 参数解析
     * @param vo
     * @param marketingShareContextVO
     */
    void analyticParameters(MarketingShareContextVO marketingShareContextVO,MarketingShareInputVO vo);

    /**
     * 验证参数
     */
    void validateInput(MarketingShareContextVO marketingShareContextVO);

    /**
     * 加密
     */
    void encryptEntity(MarketingShareContextVO marketingShareContextVO);

    /**
     * 更新实体状态
     */
    void updateEntityStatus(MarketingShareContextVO marketingShareContextVO);

    /**
     * 生成落地页面链接
     */
    MarketingShareOutputVO generateShareLinkUrl(MarketingShareContextVO marketingShareContextVO);
}
