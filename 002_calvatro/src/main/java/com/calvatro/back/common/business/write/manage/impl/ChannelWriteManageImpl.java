/*
 * Saves and deletes marketing channels by delegating to MktChannelWriteManage. A request without
 * an id is a new channel: the highest existing channel code is read, the next three-digit code is
 * generated from it, status is set to 0 and the channel is inserted, returning the new id. A
 * request with an id goes straight to the update and returns that id. Deletion delegates by the
 * request and returns true once the call completes.
 */
package com.calvatro.back.common.business.write.manage.impl;

import com.calvatro.back.common.business.write.manage.ChannelWriteManage;
import com.calvatro.back.mkt.common.business.read.manage.MktChannelReadManage;
import com.calvatro.back.mkt.common.business.write.manage.MktChannelWriteManage;
import com.calvatro.basics.mkt.model.vo.MktChannelRequestVO;
import com.calvatro.common.utils.string.StringUtil;
import com.calvatro.exception.factory.OdyExceptionFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 渠道写操作类
 */
@Service("channelWriteManage")
public class ChannelWriteManageImpl implements ChannelWriteManage {

    @Autowired
    private MktChannelWriteManage mktChannelWriteManage;

    @Autowired
    private MktChannelReadManage mktChannelReadManage;

    private final static String CHANNEL_CODE_FIRST = "001";

    private final static String CHANNEL_CODE_FORMAT = "%03d";

    private final static String CHANNEL_CODE_MAX = "999";

    @Override
    public Long saveChannelWithTx(MktChannelRequestVO mktChannelRequestVO) {
        Long id = mktChannelRequestVO.getId();
        // 新增
        if (id == null) {
            String maxChannelCode = mktChannelReadManage.getMaxChannelCode();
            // Codes are capped at three digits, so once "999" exists no further channel can be
            // created and business error 050700 is thrown.
            if (CHANNEL_CODE_MAX.equals(maxChannelCode)) {
                throw OdyExceptionFactory.businessException("050700");
            }
            mktChannelRequestVO.setChannelCode(getChannelCode(maxChannelCode));
            mktChannelRequestVO.setStatus(0);
            return mktChannelWriteManage.addMktChannelWithTx(mktChannelRequestVO);
        }
        // 更新
        mktChannelWriteManage.updateMktChannelByIdWithTx(mktChannelRequestVO);
        return id;

    }

    @Override
    public boolean delChannelWithTx(MktChannelRequestVO mktChannelRequestVO) {
        mktChannelWriteManage.delMktChannelByIdsWithTx(mktChannelRequestVO);
        return true;
    }


    /**
     * 根据最大渠道编码自增1生成新的渠道编码
     *
     * @param maxChannelCode
     * @return
     */
    private String getChannelCode(String maxChannelCode) {
        // A blank maximum means no channel code exists yet, so numbering starts at "001".
        if (StringUtil.isBlank(maxChannelCode)) {
            return CHANNEL_CODE_FIRST;
        }
        // Example: "041" parses to 41, plus one gives 42, formatted with zero padding as "042".
        return String.format(CHANNEL_CODE_FORMAT, Integer.parseInt(maxChannelCode) + 1);
    }
}
