/*
 * Declares read-only channel queries: a paged channel list filtered by the request object's
 * conditions, and the current maximum channel code returned as a String.
 */
package com.calvatro.back.mkt.common.business.read.manage;

import com.calvatro.basics.mkt.model.vo.MktChannelRequestVO;
import com.calvatro.basics.mkt.model.vo.MktChannelResponseVO;
import com.calvatro.page.PageResult;

public interface MktChannelReadManage {

    /**
     * 获取渠道列表
     *
     * @param requestVO
     */
    PageResult<MktChannelResponseVO> getMktChannelListByConditions(MktChannelRequestVO requestVO);


    /**
     * 获取最大渠道Code号
     */
    String getMaxChannelCode();

}
