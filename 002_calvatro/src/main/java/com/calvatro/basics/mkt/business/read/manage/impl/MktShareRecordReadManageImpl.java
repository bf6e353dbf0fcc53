/*
 * Reads shared records by turning the optional filters of a MktShareRecordInputDto into one
 * criteria object and passing its example to the DAO. queryShareRecordList builds the example,
 * fills its criteria, then selects; a filter left blank, null or empty adds no condition, so an
 * input with none of them adds no condition at all.
 */
package com.calvatro.basics.mkt.business.read.manage.impl;

import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.dao.mkt.MktSharedRecordDAO;
import com.calvatro.basics.mkt.business.read.manage.MktShareRecordReadManage;
import com.calvatro.basics.mkt.model.dto.input.MktShareRecordInputDto;
import com.calvatro.basics.mkt.model.po.MktSharedRecordPO;
import com.calvatro.basics.mkt.model.po.MktSharedRecordPOExample;
import com.calvatro.common.utils.log.LogUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("mktShareRecordReadManage")
public class MktShareRecordReadManageImpl implements MktShareRecordReadManage {

    private static final Logger logger = LogUtils.getLogger(MktShareRecordReadManageImpl.class);

    @Autowired
    private MktSharedRecordDAO mktSharedRecordDAO;
    @Override
    public List<MktSharedRecordPO> queryShareRecordList(MktShareRecordInputDto inputDto) {
        MktSharedRecordPOExample example = new MktSharedRecordPOExample();
        MktSharedRecordPOExample.Criteria criteria = example.createCriteria();
        // The criteria must come from example.createCriteria() so its conditions belong to the
        // query the DAO runs.
        buildMktSharedRecordPoExample(inputDto,criteria);
        return mktSharedRecordDAO.selectByExample(example);
    }

    private void buildMktSharedRecordPoExample(MktShareRecordInputDto inputDto, MktSharedRecordPOExample.Criteria criteria) {

        // Conditions added here are combined with AND within the one criteria; a share code that
        // is empty or only whitespace is skipped.
        if(StringUtils.isNotBlank(inputDto.getShareCode())){
            // 分享码
            criteria.andShareCodeEqualTo(inputDto.getShareCode());
        }
        if(null != inputDto.getShareType()){
            // 分享类型
            criteria.andShareTypeEqualTo(inputDto.getShareType());
        }
        // 实体数据id
        if(Collections3.isNotEmpty(inputDto.getEntityIdList())){
            criteria.andEntityIdIn(inputDto.getEntityIdList());
        }
    }
}
