package com.calvatro.basics.coupon.business.read.manage.impl;

import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.regulation.read.PromotionConfReadManage;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.back.remote.product.StoreProductRemoteService;
import com.calvatro.basics.coupon.business.read.manage.PromotionSearchPageManage1;
import com.calvatro.basics.cut.business.read.manage.CutPriceMpReadManage;
import com.calvatro.basics.dao.cutprice.CutPriceMpDAO;
import com.calvatro.basics.dao.cutprice.CutPriceThemeDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponMpDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponThemeDAO;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionGiftItemDAO;
import com.calvatro.basics.dao.promotion.PromotionMerchantDAO;
import com.calvatro.basics.dao.promotion.PromotionRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.dao.promotion.PromotionSingleRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionSkuDAO;
import com.calvatro.basics.internalpurchase.business.read.manage.InternalPurchaseMemberReadManage;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.patchgroupon.business.read.manage.PatchGrouponReadManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionLimitReadManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.business.utils.PromotionBusinessUtil;
import com.calvatro.basics.remote.common.PageConfigRemoteService;
import com.calvatro.basics.remote.order.OrderReadRemoteService;
import com.calvatro.basics.remote.product.PriceRemoteService;
import com.calvatro.basics.remote.product.ProductInfoRemoteService;
import com.calvatro.basics.remote.product.StockRemoteService;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.common.utils.log.LogUtils;

import javax.annotation.Resource;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service implementation for promotion search pages.
 * Holds the injected data access, remote service and helper dependencies, along with
 * a few shared constants used by the promotion search logic.
 */
@Service("promotionSearchPageManage1")
public class PromotionSearchPageManageImpl1 implements PromotionSearchPageManage1 {

    @Resource
    private PromotionDAO promotionDaoRead;

    @Resource
    private PromotionSkuDAO promotionSkuDaoRead;

    @Resource
    private PromotionRuleDAO promotionRuleDaoRead;

    @Resource
    private PromotionSingleRuleDAO promotionSingleRuleDaoRead;

    @Resource
    private PatchGrouponMpDAO patchGrouponMpDaoRead;

    /**
     * These keys are used as literal strings, so they must match the stored configuration key
     * exactly, spelling included. A value of "0" marks the setting as off.
     */
    private static final String CHECK_STOCK_OPEN = "chekcStockOpen";
    private static final String CHECK_STOCK_OPEN_NO = "0";
    /**
     * The logger takes its name from the runtime class, so a subclass logs under its own name.
     */
    Logger logger = LogUtils.getLogger(this.getClass());

    //最大请求的促销数
    public static int maxRows = 200;

    /**
     * This is static but not final, so it can be reassigned; the channel value is compared against
     * "O2O".
     */
    private static String CHANNEL_MODE_O2O = "O2O";

    //预售是否校验库存的配置标识
    private static final String PRESELL_IS_CHECK_STOCK = "PRESELL_IS_CHECK_STOCK";

    /**
     * This lookup falls back to type, so a second PromotionDAO bean makes field naming
     * significant; keep this name distinct from promotionDaoRead.
     */
    @Resource
    private PromotionDAO promotionDAO;

    /**
     * An explicit name binds to that exact bean, so renaming the bean definition breaks startup
     * rather than falling back to type.
     */
    @Resource(name="pageConfigRemoteService")
    private PageConfigRemoteService pageConfigRemoteService;

    @Autowired
    private OscPageInfoManage oscPageInfoManage;

    @Resource
    private StockRemoteService stockRemoteService;

    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    @Resource
    private PromotionReadManage promotionReadManage;

    @Resource
    private PromotionMerchantDAO promotionMerchantDaoRead;

    @Resource
    private ProductInfoRemoteService productInfoRemoteService;

    @Resource
    private MerchantProductRemoteService merchantProductRemoteService;

    @Resource
    private PatchGrouponThemeDAO patchGrouponThemeDaoRead;

    @Resource
    private PromotionConfReadManage promotionConfReadManage;

    @Resource
    private CutPriceThemeDAO cutPriceThemeDaoRead;

    @Resource
    private CutPriceMpDAO cutPriceMpDaoRead;

    @Resource(name = "patchGrouponReadManage")
    private PatchGrouponReadManage patchGrouponReadManage;

    @Autowired
    private CutPriceMpReadManage cutPriceMpReadManage;

    @Resource
    private MktThemeConfigDAO mktThemeConfigDAO;

    @Resource(name = "promotionLimitReadManage")
    private PromotionLimitReadManage promotionLimitReadManage;

    @Resource
    private OrderReadRemoteService orderReadRemoteService;

    @Autowired
    private UserRemoteService userRemoteService;

    @Autowired
    private PriceRemoteService priceRemoteService;

    @Autowired
    private StoreProductRemoteService storeProductRemoteService;

    @Resource(name = "promotionBusinessUtil")
    private PromotionBusinessUtil promotionBusinessUtil;

    @Resource
    private PromotionGiftItemDAO promotionGiftItemDAO;

    @Resource
    private InternalPurchaseMemberReadManage internalPurchaseMemberReadManage;

    @Resource
    private PromotionScopeRecordDAO promotionScopeRecordDAO;

}
