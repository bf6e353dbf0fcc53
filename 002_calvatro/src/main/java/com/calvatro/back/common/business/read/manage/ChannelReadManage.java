/*
 * Declares a single paged lookup of marketing channels, which takes a channel request and returns
 * a PageResult of channel responses.
 */
package com.calvatro.back.common.business.read.manage;

import com.calvatro.basics.mkt.model.vo.MktChannelRequestVO;
import com.calvatro.basics.mkt.model.vo.MktChannelResponseVO;
import com.calvatro.page.PageResult;

public interface ChannelReadManage {

    PageResult<MktChannelResponseVO> queryChannelListPg(MktChannelRequestVO requestVo);
}
