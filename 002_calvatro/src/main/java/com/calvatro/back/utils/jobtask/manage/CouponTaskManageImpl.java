/*
 * Finds the coupon themes of the company in SystemContext that a DAO query reports as needing an
 * index update in the last three minutes. For those themes it loads the usage rules that are not
 * deleted, have limit type 0 and ref type 0, and have rule type 1, 2, 3 or 5. It then sorts each
 * rule's limitRef into a product, brand, category or merchant id list, keyed on rule type. Both
 * DAOs are read-side beans, and the method does no writes.
 */
package com.calvatro.back.utils.jobtask.manage;

import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.dao.mkt.MktUseRuleDAO;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import com.calvatro.basics.mkt.model.po.MktUseRulePOExample;
import com.calvatro.basics.utils.Collections3;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 优惠券相关定时任务
 */
@Service("couponTaskManage")
public class CouponTaskManageImpl implements CouponTaskManage {

    /**
     * One static logger shared by all instances; the method below only logs the theme ids it
     * found.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(CouponTaskManageImpl.class);

    /**
     * Read DAO for coupon themes; it supplies the theme ids that need an index update.
     */
    @Autowired
    private CouponThemeDAO couponThemeDaoRead;

    /**
     * Read DAO for usage rules, queried with the theme ids found above.
     */
    @Autowired
    private MktUseRuleDAO mktUseRuleDaoRead;

    /**
     * 查询最近3分钟内需要更新索引的优惠券主题及其使用规则
     */
    @Override
    public void updateCouponThemeIndex() {
        // The keys companyId, currentTime and beforeTime are named parameters that the
        // queryNeedUpdateIndexCouponThemeList mapping reads, so renaming one breaks the query.
        Map<String, Object> params = new HashMap<>();
        Date currentTime = new Date();
        // The window is three minutes back from now. A run at 10:03:00 passes beforeTime 10:00:00
        // and currentTime 10:03:00.
        Date beforeTime = DateUtil.addMinutes(currentTime, -3);
        params.put("companyId", SystemContext.getCompanyId());
        params.put("currentTime", currentTime);
        params.put("beforeTime", beforeTime);
        List<Long> couponThemeIdList = couponThemeDaoRead.queryNeedUpdateIndexCouponThemeList(params);

        // When no theme needs an update, the method returns before the rule query and before
        // logging.
        if (Collections3.isEmpty(couponThemeIdList)) {
            return;
        }

        LOGGER.info("couponTaskManage#updateCouponThemeIndex:couponThemeList={}", couponThemeIdList);

        MktUseRulePOExample example = new MktUseRulePOExample();
        // The company filter is repeated here, so rules of other companies are excluded even when
        // a theme id matches.
        example.createCriteria().andCompanyIdEqualTo(SystemContext.getCompanyId())
                .andIsDeletedEqualTo(0).andLimitTypeEqualTo(0)//全部使用
                .andRuleTypeIn(Arrays.asList(1,2,3,5))//商户，分类，品牌，商品
                .andRefTypeEqualTo(0)//使用优惠
                .andThemeRefIn(couponThemeIdList);
        List<MktUseRulePO> mktUseRulePoList = mktUseRuleDaoRead.selectByExample(example);

        List<Long> merchantProductIdList = Lists.newArrayList();
        List<Long> merchantBrandIdList = Lists.newArrayList();
        List<Long> merchantCategoryIdList = Lists.newArrayList();
        List<Long> merchantIdList = Lists.newArrayList();

        // Each rule goes into at most one list, decided by ruleType. Rule type 5 goes to products,
        // 3 to brands, 2 to categories and 1 to merchants. The query admits only these four types,
        // so every returned rule lands in one list.
        for (MktUseRulePO mktUseRulePo : mktUseRulePoList) {
            // The Integer.valueOf(n).equals(...) form compares values without unboxing, so a rule
            // with a null ruleType matches no branch instead of throwing.
            if (Integer.valueOf(5).equals(mktUseRulePo.getRuleType())) {//商品
                merchantProductIdList.add(mktUseRulePo.getLimitRef());
                continue;
            }

            if (Integer.valueOf(3).equals(mktUseRulePo.getRuleType())) {//品牌
                merchantBrandIdList.add(mktUseRulePo.getLimitRef());
                continue;
            }

            if (Integer.valueOf(2).equals(mktUseRulePo.getRuleType())) {//分类
                merchantCategoryIdList.add(mktUseRulePo.getLimitRef());
                continue;
            }

            if (Integer.valueOf(1).equals(mktUseRulePo.getRuleType())) {//商户
                merchantIdList.add(mktUseRulePo.getLimitRef());
            }
        }



    }

}
