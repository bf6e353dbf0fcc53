/*
 * Loads the share-info records that are not deleted for one referenced theme and reference type,
 * straight from the DAO.
 */
package com.calvatro.back.mkt.common.business.read.manage.impl;

import com.calvatro.back.mkt.common.business.read.manage.MktShareInfoReadManage;
import com.calvatro.back.referralCode.business.read.impl.ReferralCodeReadManageImpl;
import com.calvatro.basics.coupon.model.po.MktShareInfoPO;
import com.calvatro.basics.coupon.model.po.MktShareInfoPOExample;
import com.calvatro.basics.dao.mkt.MktShareInfoDAO;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 用户分享信息管理类
 */
@Service
public class MktShareInfoReadManageImpl implements MktShareInfoReadManage {

    private static final Logger logger = LoggerFactory.getLogger(ReferralCodeReadManageImpl.class);

    @Autowired
    MktShareInfoDAO mktShareInfoDAO;

    @Override
    public List<MktShareInfoPO> getShareInfoPoList(Long refThemeId, Integer refType) {
        MktShareInfoPOExample shareInfoPoExample = new MktShareInfoPOExample();
        // All three conditions are joined with AND: the given reference type, the given theme id,
        // and a deleted flag of 0.
        shareInfoPoExample.createCriteria().andRefTypeEqualTo(refType).andRefThemeEqualTo(refThemeId).andIsDeletedEqualTo(0);
        List<MktShareInfoPO> shareInfoPoList = new ArrayList<>();
        // The DAO result replaces the empty list and is returned as is; a query with no matches
        // gives whatever the DAO returns for no rows.
        shareInfoPoList = mktShareInfoDAO.selectByExample(shareInfoPoExample);
        return shareInfoPoList;
    }
}
