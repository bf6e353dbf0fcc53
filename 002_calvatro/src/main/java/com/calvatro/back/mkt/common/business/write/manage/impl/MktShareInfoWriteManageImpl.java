/*
 * Keeps share settings (title, description and image URL) tied to a theme id and a reference type.
 * Saving soft-deletes every existing row for that pair and then inserts a fresh row stamped with
 * the current company and user. Copying reads the undeleted rows of the current company for the
 * old theme and re-inserts the first one under the new theme. Deletion sets the deleted flag
 * instead of removing rows.
 */
package com.calvatro.back.mkt.common.business.write.manage.impl;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.mkt.common.business.write.manage.MktShareInfoWriteManage;
import com.calvatro.basics.common.model.vo.ShareVO;
import com.calvatro.basics.coupon.model.po.MktShareInfoPO;
import com.calvatro.basics.coupon.model.po.MktShareInfoPOExample;
import com.calvatro.basics.dao.mkt.MktShareInfoDAO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.user.client.api.UserContainer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MktShareInfoWriteManageImpl implements MktShareInfoWriteManage {
    @Autowired
    private MktShareInfoDAO mktShareInfoDAO;

    @Override
    public Boolean saveShareWithTx(ShareVO shareVO) {
        Boolean added = false;
        // Both keys are required, and a missing one throws before anything is deleted.
        if (shareVO.getRefThemeId() == null || shareVO.getRefType() == null) {
            throw OdyExceptionFactory.businessException("050549");
        } else {
            // The delete must run first so that the new row replaces the pair's earlier rows. Its
            // criteria have no company filter.
            deleteShareWithTx(shareVO.getRefThemeId(), shareVO.getRefType());
            MktShareInfoPO po = new MktShareInfoPO();
            po.setIsDeleted(0);
            po.setRefType(shareVO.getRefType());
            po.setRefTheme(shareVO.getRefThemeId());
            // Null or empty strings are skipped, which leaves these columns unset on the new row.
            if (StringUtils.isNotEmpty(shareVO.getShareTitle())) {
                po.setShareTitle(shareVO.getShareTitle());
            }
            if (StringUtils.isNotEmpty(shareVO.getShareDesc())) {
                po.setShareDesc(shareVO.getShareDesc());
            }
            if (StringUtils.isNotEmpty(shareVO.getShareImgUrl())) {
                po.setShareImgUrl(shareVO.getShareImgUrl());
            }
            po.setCompanyId(SystemContext.getCompanyId());
            po.setCreateUsername(UserContainer.getUserInfo().getUsername());
            po.setCreateUserid(UserContainer.getUserInfo().getUserId());

            mktShareInfoDAO.insert(po);
            added = true;
        }
        // The method can only return true, because failures leave it as exceptions.
        return added;
    }

    @Override
    public void copyShareWithTx(Long oldId, Long newId, Integer refType) {
        List<MktShareInfoPO> shareInfoPoList = new ArrayList<>();
        shareInfoPoList = selectMktShareInfoByThemeId(oldId,refType);
        if (Collections3.isNotEmpty(shareInfoPoList)) {
            // Only the first match is copied, and any further undeleted rows are ignored.
            MktShareInfoPO mktShareInfoPo = shareInfoPoList.get(0);
            // The id is cleared so that the insert creates a new row instead of reusing the old
            // primary key. Creator and company fields are carried over unchanged.
            mktShareInfoPo.setId(null);
            mktShareInfoPo.setRefTheme(newId);
            mktShareInfoPo.setCreateTime(new Date());
            mktShareInfoDAO.insert(mktShareInfoPo);
        }
    }

    @Override
    public void deleteShareWithTx(Long refThemeId, Integer refType) {
        MktShareInfoPO shareInfoPo = new MktShareInfoPO();
        shareInfoPo.setIsDeleted(1);
        MktShareInfoPOExample shareInfoPoExample = new MktShareInfoPOExample();
        // The criteria have no deleted or company condition, so rows that are already deleted are
        // rewritten too.
        shareInfoPoExample.createCriteria().andRefThemeEqualTo(refThemeId).andRefTypeEqualTo(refType);
        mktShareInfoDAO.updateByExampleSelective(shareInfoPo, shareInfoPoExample);
    }

    @Override
    public List<MktShareInfoPO> selectMktShareInfoByThemeId(Long themeId,Integer refType) {
        MktShareInfoPOExample example = new MktShareInfoPOExample();
        MktShareInfoPOExample.Criteria criteria = example.createCriteria();
        // The company comes from SystemContext, so a caller outside a company context matches on
        // whatever value it returns.
        criteria.andRefThemeEqualTo(themeId).andCompanyIdEqualTo(SystemContext.getCompanyId()).andRefTypeEqualTo(refType).andIsDeletedEqualTo(0);
        List<MktShareInfoPO> msiPos = mktShareInfoDAO.selectByExample(example);
        return msiPos;
    }

    @Override
    public Object insertMktShareInfoWithTx(MktShareInfoPO mktShareInfoPo) {
        this.mktShareInfoDAO.insert(mktShareInfoPo);
        // The result is an empty string whatever the insert does.
        return "";
    }
}
