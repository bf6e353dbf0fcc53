package com.calvatro.basics.dao.coupon;

import com.calvatro.basics.coupon.model.po.MktOtherThemePO;
import com.calvatro.basics.coupon.model.po.MktOtherThemePOExample;
import com.calvatro.basics.dao.ExampleMapper;
import java.util.Map;

/**
 * MyBatis mapper of the MktOtherThemePO rows.
 */
public interface MktOtherThemeDAO extends ExampleMapper<MktOtherThemePO, MktOtherThemePOExample> {

    /** Selective update of the row; the named columns are the ones the caller has set. */
    default int updateByPrimaryKeySelective(MktOtherThemePO record, MktOtherThemePO.Column... columns) {
        // Column arguments are not passed on; the one-argument overload decides which fields are
        // written.
        return updateByPrimaryKeySelective(record);
    }
}
