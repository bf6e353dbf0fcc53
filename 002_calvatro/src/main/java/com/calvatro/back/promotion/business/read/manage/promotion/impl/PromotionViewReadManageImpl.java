/*
 * Loads one promotion's view data for the current company. The single id and the optional type are
 * each wrapped in a one-element list for a list query on the promotion DAO, and the first returned
 * row is copied onto a new PromotionViewPO.
 */
package com.calvatro.back.promotion.business.read.manage.promotion.impl;

import com.calvatro.application.plugin.annotaion.Plugable;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.promotion.business.read.manage.promotion.PromotionViewReadManage;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.promotion.model.dto.input.PromotionViewDTO;
import com.calvatro.basics.promotion.model.po.PromotionViewPO;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("promotionViewReadManage")
public class PromotionViewReadManageImpl implements PromotionViewReadManage {

    private Logger logger = LogUtils.getLogger(getClass());

    @Autowired
    private PromotionDAO promotionDao;

    /**
     * Never returns null. When the query throws, returns nothing or finds no match, an empty
     * PromotionViewPO comes back, so the caller cannot tell a query error from a missing
     * promotion. If several rows match, only the first in the order the DAO returns is used.
     */
    @Override
    public PromotionViewPO queryPromotionViewById(Long id, Integer promType) {
        Map<String, Object> params = new HashMap<>();
        params.put("companyId", SystemContext.getCompanyId());
        params.put("activityIds", Arrays.asList(id));
        if (promType != null) {
            params.put("promTypeList", Arrays.asList(promType));
        }
        List<PromotionViewDTO> promotionViewDtoList = null;
        try {
            promotionViewDtoList = promotionDao.queryPromotionViewList(params);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("根据ID和类型查询所有营销活动异常, id={}, promType={}", id, promType, e);
        }
        PromotionViewPO promotionViewPo = new PromotionViewPO();
        if (CollectionUtils.isEmpty(promotionViewDtoList)) {
            return promotionViewPo;
        }
        BeanMapper.copy(promotionViewDtoList.get(0), promotionViewPo);
        return promotionViewPo;
    }

    @Override
    @Plugable
    public String test() {
        return "1123";
    }

}
