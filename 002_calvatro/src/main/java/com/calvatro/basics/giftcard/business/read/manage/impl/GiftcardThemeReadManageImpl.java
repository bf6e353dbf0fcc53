/*
 * Spring service bean, registered as giftcardThemeReadManage, that implements the gift-card theme
 * read interface by returning an empty merchant-product list for the requested company; its three
 * DAOs are injected by the container through @Resource.
 */
package com.calvatro.basics.giftcard.business.read.manage.impl;

import com.calvatro.basics.common.model.facade.search.dto.MerchantProduct;
import com.calvatro.basics.dao.giftcard.GiftcardAccountItemDAO;
import com.calvatro.basics.dao.giftcard.GiftcardThemeConfigDAO;
import com.calvatro.basics.dao.giftcard.GiftcardThemeDAO;
import com.calvatro.basics.giftcard.business.read.manage.GiftcardThemeReadManage;

import java.util.List;

import javax.annotation.Resource;

import org.assertj.core.util.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("giftcardThemeReadManage")
public class GiftcardThemeReadManageImpl implements GiftcardThemeReadManage {
    private  final static Logger logger = LoggerFactory.getLogger(GiftcardThemeReadManage.class);
    @Resource
    private GiftcardThemeDAO giftcardThemeDAO;
    @Resource
    private GiftcardThemeConfigDAO giftcardThemeConfigDAO;

    @Resource
    private GiftcardAccountItemDAO giftcardAccountItemDAO;

    /**
     * Every companyId, null included, yields an empty list, so callers see no merchant products
     * from this bean.
     */
    @Override
    public List<MerchantProduct> queryGiftcardMerchantProducts(Long companyId) {
        return Lists.emptyList();
    }
}
