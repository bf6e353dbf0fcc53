package com.calvatro.basics.dao.mkt;

import com.calvatro.basics.coupon.model.po.MktShareInfoPO;
import com.calvatro.basics.coupon.model.po.MktShareInfoPOExample;
import com.calvatro.basics.dao.ExampleMapper;

/**
 * Table mkt_share_info.
 */
public interface MktShareInfoDAO extends ExampleMapper<MktShareInfoPO, MktShareInfoPOExample> {
}
