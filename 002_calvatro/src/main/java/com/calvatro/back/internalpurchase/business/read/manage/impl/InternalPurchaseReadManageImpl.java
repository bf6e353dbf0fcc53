/*
 * Loads the channel codes of many internal purchases in one query and groups them by purchase id;
 * the static converter then copies a purchase into its view and attaches its codes from that map.
 */
package com.calvatro.back.internalpurchase.business.read.manage.impl;

import com.calvatro.back.internalpurchase.business.read.manage.InternalPurchaseReadManage;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.internal.model.po.InternalPurchasePO;
import com.calvatro.basics.internal.model.vo.InternalPurchaseVO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Resource;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * The channels of an internal purchase are the theme config rows of ref type 9 (see
 * InternalPurchaseWriteManageImpl.buildMktThemeConfigPO), the channel code in their value.
 */
@Service("internalPurchaseReadManage")
public class InternalPurchaseReadManageImpl implements InternalPurchaseReadManage {
    private static final int REF_TYPE_INTERNAL_PURCHASE = 9;

    @Resource
    private MktThemeConfigDAO mktThemeConfigDAO;

    @Override
    public Map<Long, List<String>> queryInternalPurchaseChannel(List<Long> internalPurchaseIds) {
        Map<Long, List<String>> result = new HashMap<>();
        // Null or empty ids return an empty mutable map before any query runs, so no IN clause
        // without values is ever built.
        if (internalPurchaseIds == null || internalPurchaseIds.isEmpty()) {
            return result;
        }
        MktThemeConfigPOExample example = new MktThemeConfigPOExample();
        // Rows whose is_deleted is not 0 are left out.
        example.createCriteria().andRefTypeEqualTo(REF_TYPE_INTERNAL_PURCHASE).andRefThemeIn(internalPurchaseIds)
                .andIsDeletedEqualTo(0);
        for (MktThemeConfigPO po : mktThemeConfigDAO.selectByExample(example)) {
            // Grouping keeps the DAO's row order and any duplicates; e.g. ids [5, 6] with rows (5,
            // A) and (5, B) give {5: [A, B]}, and 6 is absent rather than mapped to an empty list.
            result.computeIfAbsent(po.getRefTheme(), k -> new ArrayList<>()).add(po.getValue());
        }
        return result;
    }

    /** The purchase as a view, with its channel codes from the given map (none when absent). */
    public static InternalPurchaseVO convertToInternalPurchaseVO(InternalPurchasePO po, Map<Long, List<String>> channelMap) {
        InternalPurchaseVO vo = new InternalPurchaseVO();
        // Spring copies each same-named readable property onto a writable one of the view;
        // channelCodes is set after the copy, so the map decides it.
        BeanUtils.copyProperties(po, vo);
        List<String> channels = channelMap == null ? null : channelMap.get(po.getId());
        // The view shares the map's list; when absent it gets an immutable empty list, so adding
        // to it throws.
        vo.setChannelCodes(channels == null ? Collections.emptyList() : channels);
        return vo;
    }
}
