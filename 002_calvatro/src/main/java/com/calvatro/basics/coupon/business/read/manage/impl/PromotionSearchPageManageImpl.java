package com.calvatro.basics.coupon.business.read.manage.impl;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.remote.common.SearchRemoteService;
import com.calvatro.back.remote.product.StoreProductRemoteService;
import com.calvatro.basics.coupon.business.read.manage.PromotionSearchPageManage1;
import com.calvatro.basics.cut.business.read.manage.CutPriceMpReadManage;
import com.calvatro.basics.dao.cutprice.CutPriceMpDAO;
import com.calvatro.basics.dao.cutprice.CutPriceThemeDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponMpDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponThemeDAO;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionMerchantDAO;
import com.calvatro.basics.dao.promotion.PromotionRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionSingleRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionSkuDAO;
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
 * Spring bean registered under the explicit name "promotionSearchPageManage1", so lookups by name
 * must use this string rather than the default derived from the class name.
 */
@Service("promotionSearchPageManage1")
public class PromotionSearchPageManageImpl implements PromotionSearchPageManage1 {

    @Resource
    private PromotionDAO promotionDAO;
    @Resource
    private PromotionSkuDAO promotionSkuDAO;
    @Resource
    private PromotionRuleDAO promotionRuleDAO;
    @Resource
    private PromotionSingleRuleDAO promotionSingleRuleDAO;
    @Resource
    private PatchGrouponMpDAO patchGrouponMpDAO;

    /**
     * Instance field rather than static, so each bean instance gets its own logger for the runtime
     * class.
     */
    Logger logger = LogUtils.getLogger(this.getClass());

    /**
     * Public, static and not final, so any caller can change this page size for every instance at
     * runtime.
     */
    public static int PAGE_SIZE = 200;
    private static String O2O_CHANNEL = "O2O";



    /**
     * A second PromotionDAO field injected by type alongside promotionDAO; both resolve to the
     * same bean, so either one can be used.
     */
    @Resource
    private PromotionDAO promotionDao;

    /**
     * Injected by bean name, so a bean named "pageConfigRemoteService" must exist or the context
     * fails to start.
     */
    @Resource(name = "pageConfigRemoteService")
    private PageConfigRemoteService pageConfigRemoteService;

    /**
     * Field injection by type; startup fails if no OscPageInfoManage bean exists, or if several
     * exist without a qualifier.
     */
    @Autowired
    private OscPageInfoManage  oscPageInfoManage;

    @Resource
    private StockRemoteService stockRemoteService;

    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    @Resource
    private PromotionReadManage promotionReadManage;

    @Resource
    private PromotionMerchantDAO promotionMerchantDAO;

    @Resource
    private ProductInfoRemoteService productInfoRemoteService;

    @Resource
    private PatchGrouponThemeDAO patchGrouponThemeDAO;


    @Resource
    private CutPriceThemeDAO cutPriceThemeDAO;

    @Resource
    private CutPriceMpDAO cutPriceMpDAO;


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

    /**
     * The key string is spelled "chekcStockOpen" as written; lookups must match it exactly, so
     * correcting the spelling would stop existing values from being found.
     */
    private static final String CHECK_STOCK_OPEN_KEY = "chekcStockOpen";// 是否校验库存的key

    /**
     * String "0" rather than an integer, for comparison against flag values that are read as text.
     */
    private static final String ZERO_FLAG = "0";

    private static final String PRESELL_CHECK_STOCK_KEY = "PRESELL_IS_CHECK_STOCK";

    @Resource
    private SearchRemoteService searchRemoteService;

    @Autowired
    private StoreProductRemoteService storeProductRemoteService;

    @Resource(name = "promotionBusinessUtil")
    private PromotionBusinessUtil promotionBusinessUtil;

}
