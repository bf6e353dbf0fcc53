package com.calvatro.basics.dao.internal;

import com.calvatro.basics.internal.model.po.InternalPurchaseConfigPO;
import com.calvatro.basics.internal.model.po.InternalPurchasePO;
import com.calvatro.basics.internal.model.vo.InternalPurchaseConfigVO;
import com.calvatro.db.mybatis.BaseDao;
import java.util.List;
import java.util.Map;
import ody.soa.crm.request.StoreInternalPurchaseRequest;
import org.apache.ibatis.annotations.Param;

/** MyBatis mapper of InternalPurchaseConfigPO; custom SQL in mapper/groupon/InternalPurchaseConfigDao.xml. */
public interface InternalPurchaseConfigDao extends BaseDao<InternalPurchaseConfigPO> {
    /** Stores (refType 0) of the other effective internal purchases that overlap the given stores and members. */
    List<Long> checkInternalPurchaseConfig(@Param("purchaseId") Long purchaseId, @Param("storeIds") List<Long> storeIds, @Param("memberIds") List<Long> memberIds, @Param("refType") int refType);

    /** Copies the configuration rows of purchase oldId to the new purchase. */
    int copyInternalPurchaseConfig(@Param("purchase") InternalPurchasePO purchase, @Param("oldId") Long oldId);

    /**
     * Both arguments are bound by name; answers the rows affected.
     */
    int deleteInternalPurchase(@Param("purchaseId") Long purchaseId, @Param("ids") List<Long> ids);

    int deleteInternalPurchaseByMpids(@Param("ids") List<Long> ids);

    List<InternalPurchaseConfigVO> getInternalPurchaseList(Map<String, Object> params);

    /**
     * Boxed id; null when the request matches no row, so check before unboxing.
     */
    Long getStoreInternalPurchase(StoreInternalPurchaseRequest request);

    /**
     * The SQL reads the rows under the name list; answers the rows affected.
     */
    int insertInternalPurchaseConfigList(@Param("list") List<InternalPurchaseConfigPO> list);

    /**
     * refType is boxed here but int in checkInternalPurchaseConfig; a null binds as SQL NULL.
     */
    List<Long> selectLimitIdBypurchaseId(@Param("purchaseId") Long purchaseId, @Param("refType") Integer refType);

    int updateInternalPurchasePrice(InternalPurchaseConfigPO record);
}
