/*
 * Reads marketing channels for paged list queries and finds the largest channel code for the
 * current company. The list query builds one criteria object from the request, counts the matching
 * rows, and fetches and maps the rows to response VOs only when the count is not zero.
 */
package com.calvatro.back.mkt.common.business.read.manage.impl;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.mkt.common.business.read.manage.MktChannelReadManage;
import com.calvatro.basics.dao.mkt.MktChannelDAO;
import com.calvatro.basics.mkt.model.po.MktChannelPO;
import com.calvatro.basics.mkt.model.po.MktChannelPOExample;
import com.calvatro.basics.mkt.model.vo.MktChannelRequestVO;
import com.calvatro.basics.mkt.model.vo.MktChannelResponseVO;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.page.PageResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description: 营销渠道维护
 */
@Service("mktChannelReadManage")
public class MktChannelReadManageImpl implements MktChannelReadManage {

    @Autowired
    private MktChannelDAO mktChannelDAO;

    private Logger logger = LogUtils.getLogger(getClass());

    @Override
    public PageResult<MktChannelResponseVO> getMktChannelListByConditions(MktChannelRequestVO requestVO) {
        PageResult<MktChannelResponseVO> result = new PageResult<>();
        List<MktChannelResponseVO> voList = new ArrayList<>();
        // The same criteria, paging values included, are used for both the count and the select.
        MktChannelPOExample example = getQueryExampleByCondition(requestVO);
        long count = mktChannelDAO.countByExample(example);
        // When nothing matches, the row query is skipped and the result holds an empty list with a
        // total of 0.
        if(count != 0){
            List<MktChannelPO> mktChannelPoList = mktChannelDAO.selectByExample(example);
            voList =BeanMapper.mapList(mktChannelPoList,MktChannelResponseVO.class);
        }
        // The long count is narrowed to int to fit `PageResult`.
        result.setTotal((int)count);
        result.setListObj(voList);
        return result;
    }

    /**
     * Only non-null request fields become conditions, all joined with AND; an all-null request
     * matches every channel not deleted within the page limits.
     */
    private MktChannelPOExample getQueryExampleByCondition(MktChannelRequestVO requestVO){
        MktChannelPOExample example = new MktChannelPOExample();
        MktChannelPOExample.Criteria criteria = example.createCriteria();
        // Rows flagged as deleted are always excluded, whatever the request holds.
        criteria.andIsDeletedEqualTo(0);
        if (requestVO.getId() != null) {
            criteria.andIdEqualTo(requestVO.getId());
        }
        if (requestVO.getChannelCode() != null) {
            criteria.andChannelCodeEqualTo(requestVO.getChannelCode());
        }
        if (requestVO.getChannelName() != null){
            // Wrapping the name in % makes this a contains-match rather than an exact one.
            criteria.andChannelNameLike("%" + requestVO.getChannelName() + "%");
        }
        if (requestVO.getIds() != null) {
            criteria.andIdIn(requestVO.getIds());
        }
        if (requestVO.getStatus() != null) {
            criteria.andStatusEqualTo(requestVO.getStatus());
        }
        // Paging comes straight from the request's start item and page size.
        example.setOffset(requestVO.getStartItem());
        example.setRows(requestVO.getItemsPerPage());
        return example;
    }

    @Override
    public String getMaxChannelCode() {
        Map<String, Object> params = new HashMap<>();
        // Scopes the lookup to the company of the current request context, taken from
        // `SystemContext`.
        params.put("companyId", SystemContext.getCompanyId());
        return mktChannelDAO.getMaxChannelCode(params);
    }

}
