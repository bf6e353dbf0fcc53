package com.calvatro.basics.dao.coupon;

import com.calvatro.basics.coupon.model.po.MktOtherThemeDetailPO;
import com.calvatro.basics.coupon.model.po.MktOtherThemeDetailPOExample;
import com.calvatro.basics.dao.ExampleMapper;
import java.util.Map;

/**
 * MyBatis mapper of the MktOtherThemeDetailPO rows.
 */
public interface MktOtherThemeDetailDAO extends ExampleMapper<MktOtherThemeDetailPO, MktOtherThemeDetailPOExample> {

}
