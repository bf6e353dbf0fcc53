/*
 * Serves the paged channel query by passing the request straight to
 * MktChannelReadManage.getMktChannelListByConditions and returning its page as is, so filtering,
 * paging and empty results are all handled by that delegate.
 */
package com.calvatro.back.common.business.read.manage.impl;

import com.calvatro.back.common.business.read.manage.ChannelReadManage;
import com.calvatro.back.mkt.common.business.read.manage.MktChannelReadManage;
import com.calvatro.basics.mkt.model.vo.MktChannelRequestVO;
import com.calvatro.basics.mkt.model.vo.MktChannelResponseVO;
import com.calvatro.page.PageResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 渠道
 *
 */
@Service("channelReadManage")
public class ChannelReadManageImpl implements ChannelReadManage {

    @Autowired
    private MktChannelReadManage mktChannelReadManage;

    /**
     * 查询渠道分页
     *
     * @param requestVo 查询条件
     * @return
     */
    @Override
    public PageResult<MktChannelResponseVO> queryChannelListPg(MktChannelRequestVO requestVo) {
        // No checks or mapping happen here; a null request or any exception passes through
        // unchanged.
        return mktChannelReadManage.getMktChannelListByConditions(requestVo);
    }


}
