/*
 * Keeps theme configuration rows, marked removed through isDeleted instead of being deleted.
 * insertMktThemeConfig replaces one theme's configuration: it flags the rows matching the first
 * input's refType, refTheme and companyId, then batch-inserts all inputs as live rows stamped with
 * the given user. The delete must come before the add, or the rows just added would match the
 * filter and be flagged too. Channel-code lookups return the value column of live type-13 rows.
 * Copying duplicates a theme's live rows for the current company under a new theme id.
 */
package com.calvatro.back.mkt.selection.business.write.manage.impl;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.coupon.business.utils.ObjectMapper;
import com.calvatro.back.mkt.model.dto.input.MktThemeConfigInputDto;
import com.calvatro.back.mkt.model.dto.output.MktThemeConfigOutputDto;
import com.calvatro.back.mkt.selection.business.write.manage.MktThemeConfigWriteManage;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.user.client.api.UserContainer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service(value = "mktThemeConfigWriteManage")
public class MktThemeConfigWriteManageImpl implements MktThemeConfigWriteManage {
    @Autowired
    private MktThemeConfigDAO mktThemeConfigDAO;

    @Override
    public Object insertMktThemeConfig(List<MktThemeConfigInputDto> mktThemeConfigInputDto, Long userId) {
        List<MktThemeConfigOutputDto> result = new ArrayList<>();
        // An empty list throws here, and only the first element decides which rows are replaced.
        MktThemeConfigInputDto inputDto = mktThemeConfigInputDto.get(0);
        delMktThemeConfig(inputDto);
        addMktThemeConfig(mktThemeConfigInputDto, userId);
        // The result is always an empty list; nothing inserted is returned.
        return result;
    }

    /**
     * 根据参数化活动id删除配置表中的数据
     *
     * @param inputDto
     */
    private void delMktThemeConfig(MktThemeConfigInputDto inputDto) {
        MktThemeConfigPOExample mktThemeConfigPoExample = new MktThemeConfigPOExample();
        // The company id comes from the input, whereas copyMktThemeConfigBatch takes it from
        // SystemContext.
        mktThemeConfigPoExample.createCriteria().andRefTypeEqualTo(inputDto.getRefType())
                .andRefThemeEqualTo(inputDto.getRefTheme())
                .andCompanyIdEqualTo(inputDto.getCompanyId());
        MktThemeConfigPO record = new MktThemeConfigPO();
        record.setIsDeleted(1);
        mktThemeConfigDAO.updateByExampleSelective(record, mktThemeConfigPoExample);
    }

    private void addMktThemeConfig(List<MktThemeConfigInputDto> inputDtos,Long userId) {
        // Only isDeleted, createTime and createUserid are set after mapping; createUsername is not
        // filled here, unlike in the copy path.
        List<MktThemeConfigPO> pos = ObjectMapper.transferObjectList(inputDtos, MktThemeConfigPO.class);
        pos.forEach(it->{
            it.setIsDeleted(0);
            it.setCreateTime(new Date());
            it.setCreateUserid(userId);
        });
        mktThemeConfigDAO.batchInsert(pos);
    }
    @Override
    public void addMktThemeConfigBatch(List<MktThemeConfigPO> pos){
        // Rows are inserted as given, with no audit or flag changes, so callers must prepare them.
        mktThemeConfigDAO.batchInsert(pos);
    }

    @Override
    public List<String> getPromotionChannelCodes(Long promotionId) {
        MktThemeConfigPOExample mktThemeConfigExample = new MktThemeConfigPOExample();
        // Fixed filter: refType 2 and config type 13; only rows that are not soft-deleted are
        // returned.
        mktThemeConfigExample.createCriteria()
                .andRefTypeEqualTo(2)
                .andRefThemeEqualTo(promotionId)
                .andTypeEqualTo(13)
                .andIsDeletedEqualTo(0);
        List<MktThemeConfigPO> mtcList = mktThemeConfigDAO.selectByExample(mktThemeConfigExample);
        if (Collections3.isNotEmpty(mtcList)) {
            // Collects each row's value property. When nothing matches, the method returns null
            // rather than an empty list, so callers need a null check.
            return Collections3.extractToList(mtcList, "value");
        }
        return null;
    }

    @Override
    public List<String> getChannelCodesByInput(MktThemeConfigInputDto inputDto) {
        MktThemeConfigPOExample mktThemeConfigExample = new MktThemeConfigPOExample();
        // Same as getPromotionChannelCodes, but refType and refTheme come from the input instead
        // of the fixed 2.
        mktThemeConfigExample.createCriteria()
                .andRefTypeEqualTo(inputDto.getRefType())
                .andRefThemeEqualTo(inputDto.getRefTheme())
                .andTypeEqualTo(13)
                .andIsDeletedEqualTo(0);
        List<MktThemeConfigPO> mtcList = mktThemeConfigDAO.selectByExample(mktThemeConfigExample);
        if (Collections3.isNotEmpty(mtcList)) {
            return Collections3.extractToList(mtcList, "value");
        }
        return null;
    }

    @Override
    public void copyMktThemeConfigBatch(Long newThemeId, Long oldThemeId, Integer themeType) {
        MktThemeConfigPOExample  example = new MktThemeConfigPOExample();
        MktThemeConfigPOExample.Criteria criteria = example.createCriteria();
        // The parameters are new id first, then old id, which is the reverse of the image copy
        // method's order.
        criteria.andRefThemeEqualTo(oldThemeId);
        criteria.andRefTypeEqualTo(themeType);
        criteria.andCompanyIdEqualTo(SystemContext.getCompanyId());
        criteria.andIsDeletedEqualTo(0);
        List<MktThemeConfigPO> configPoList = mktThemeConfigDAO.selectByExample(example);
        if (Collections3.isNotEmpty(configPoList)) {
            for (MktThemeConfigPO mktThemeConfigPo : configPoList) {
                mktThemeConfigPo.setRefTheme(newThemeId);
                mktThemeConfigPo.setCreateUserid(UserContainer.getUserInfo().getUserId());
                mktThemeConfigPo.setCreateUsername(UserContainer.getUserInfo().getUsername());
                mktThemeConfigPo.setCreateTime(new Date());
                // Clearing the id makes the insert create new rows; isDeleted is already 0 because
                // of the filter.
                mktThemeConfigPo.setId(null);
                mktThemeConfigPo.setUpdateTime(null);
                mktThemeConfigPo.setUpdateUserid(null);
                mktThemeConfigPo.setUpdateUsername(null);
            }
            addMktThemeConfigBatch(configPoList);
        }
    }
}
