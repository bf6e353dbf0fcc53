/*
 * Keeps the activity image rows of a theme, grouped by refTheme and refType, and marks them
 * removed by setting isDeleted to 1 rather than deleting them. Saving a group or a coupon logo
 * first flags every matching row as deleted, then inserts fresh rows with isDeleted 0. Single
 * deletes flag one row by primary key. Copying reads the live rows of a theme for the current
 * company and re-inserts them under a new theme id, with the current user as creator.
 */
package com.calvatro.back.mkt.selection.business.write.manage.impl;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.mkt.selection.business.write.manage.MktActivityImagesWriteManage;
import com.calvatro.basics.dao.mkt.MktActivityImagesDAO;
import com.calvatro.basics.mkt.model.po.MktActivityImagesPO;
import com.calvatro.basics.mkt.model.po.MktActivityImagesPOExample;
import com.calvatro.basics.selection.model.vo.ImageViewVO;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.user.client.api.UserContainer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("mktActivityImagesWriteManage")
public class MktActivityImagesWriteManageImpl implements MktActivityImagesWriteManage {
    @Autowired
    private MktActivityImagesDAO mktActivityImagesDaoWrite;

    @Override
    public Boolean saveImagesWithTx(List<ImageViewVO> dto) {
        // An empty list returns false before any update, so the existing images of the group stay
        // live.
        if (Collections3.isEmpty(dto)) {
            return false;
        }
        MktActivityImagesPOExample example = new MktActivityImagesPOExample();
        // The first element's refTheme and refType choose which old rows are flagged; for example,
        // two images of theme 5 and type 1 flag all rows of (5, 1) and then insert two new rows.
        // Items with other values are still inserted, but their old rows are left alone.
        example.createCriteria().andRefThemeEqualTo(dto.get(0).getRefTheme()).andRefTypeEqualTo(dto.get(0).getRefType());
        MktActivityImagesPO record = new MktActivityImagesPO();
        record.setIsDeleted(1);
        // The selective update writes only the non-null isDeleted field. This filter has no
        // companyId or isDeleted condition.
        mktActivityImagesDaoWrite.updateByExampleSelective(record, example);

        List<MktActivityImagesPO> mktActivityImagesPoList = new ArrayList<>();
        for (ImageViewVO imageViewVO : dto) {
            MktActivityImagesPO po = new MktActivityImagesPO();
            BeanMapper.copy(imageViewVO, po);
            po.setIsDeleted(0);
            // The id is cleared so that each item becomes a new row instead of reusing an id
            // copied from the view object.
            po.setId(null);
            mktActivityImagesPoList.add(po);
        }
        mktActivityImagesDaoWrite.batchInsert(mktActivityImagesPoList);
        return true;
    }

    @Override
    public Boolean delImagesWithTx(ImageViewVO viewVO) {
        MktActivityImagesPO po = new MktActivityImagesPO();
        BeanMapper.copy(viewVO, po);
        po.setIsDeleted(1);
        // The row is found by the id copied from viewVO, and any other non-null copied fields are
        // written as well. The result is true whether or not a row matched.
        mktActivityImagesDaoWrite.updateByPrimaryKeySelective(po);
        return true;
    }

    @Override
    public Boolean saveCouponLogoWithTx(ImageViewVO view) {
        // Same replace step as saveImagesWithTx for a single image, but with no empty-input check,
        // and using insert instead of a batch.
        MktActivityImagesPOExample example = new MktActivityImagesPOExample();
        example.createCriteria().andRefThemeEqualTo(view.getRefTheme()).andRefTypeEqualTo(view.getRefType());
        MktActivityImagesPO record = new MktActivityImagesPO();
        record.setIsDeleted(1);
        mktActivityImagesDaoWrite.updateByExampleSelective(record, example);

        MktActivityImagesPO po = new MktActivityImagesPO();
        BeanMapper.copy(view, po);
        po.setIsDeleted(0);
        po.setId(null);
        mktActivityImagesDaoWrite.insert(po);
        return true;
    }

    @Override
    public List<MktActivityImagesPO> selectMktActivityImagesByThemeId(Long themeId) {
        MktActivityImagesPOExample example = new MktActivityImagesPOExample();
        MktActivityImagesPOExample.Criteria criteria = example.createCriteria();
        // The company comes from SystemContext, so only the current company's live rows are
        // returned; refType is not filtered.
        criteria.andRefThemeEqualTo(themeId)
                .andCompanyIdEqualTo(SystemContext.getCompanyId())
                .andIsDeletedEqualTo(0);
        List<MktActivityImagesPO> mais = mktActivityImagesDaoWrite.selectByExample(example);
        return mais;
    }

    @Override
    public void copyMktActivityImagesBatchWithTx(Long oldThemeId, Long newThemeId) {
        // Going through the select method means only live rows of the current company are copied,
        // across every refType of the old theme.
        List<MktActivityImagesPO> mais = selectMktActivityImagesByThemeId(oldThemeId);
        if (Collections3.isNotEmpty(mais)) {
            for (MktActivityImagesPO bean : mais) {
                bean.setId(null);
                bean.setRefTheme(newThemeId);
                // Audit fields are reset so each copy looks newly created by the current user,
                // with no update history.
                bean.setCreateUserid(UserContainer.getUserInfo().getUserId());
                bean.setCreateUsername(UserContainer.getUserInfo().getUsername());
                bean.setCreateTime(new Date());
                bean.setUpdateUserid(null);
                bean.setUpdateUsername(null);
                bean.setUpdateTime(null);
                bean.setIsDeleted(0);
            }
            // The insert is skipped when nothing was found.
            mktActivityImagesDaoWrite.batchInsert(mais);
        }
    }
}
