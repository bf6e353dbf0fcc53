package com.calvatro.basics.dao.internal;

import com.calvatro.basics.internal.model.po.InternalPurchasePopupPO;
import com.calvatro.db.mybatis.BaseDao;
import java.util.List;

/** MyBatis mapper of InternalPurchasePopupPO; custom SQL in mapper/groupon/InternalPurchasePopupDao.xml. */
public interface InternalPurchasePopupDao extends BaseDao<InternalPurchasePopupPO> {
}
