/*
 * Declares channel writes: saving a channel request returns a Long, and deleting one reports
 * success as a boolean.
 */
package com.calvatro.back.common.business.write.manage;

import com.calvatro.basics.mkt.model.vo.MktChannelRequestVO;

/**
 * 渠道保存与删除
 */
public interface ChannelWriteManage {

    Long saveChannelWithTx(MktChannelRequestVO channelRequestVO);

    boolean delChannelWithTx(MktChannelRequestVO channelRequestVO);
}
