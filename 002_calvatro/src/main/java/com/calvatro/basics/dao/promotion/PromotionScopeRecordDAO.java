/*
 * Maps promotion scope records. ExampleMapper gives the generic CRUD. The extra statements copy
 * rows from an internal purchase, query and delete by id lists or maps, and update rows singly or
 * in batches.
 */
package com.calvatro.basics.dao.promotion;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.internal.model.po.InternalPurchasePO;
import com.calvatro.basics.promotion.model.dto.DispatchPromotionSkuDTO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPOExample;
import com.calvatro.basics.promotion.model.vo.CategoryVO;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

public interface PromotionScopeRecordDAO extends ExampleMapper<PromotionScopeRecordPO, PromotionScopeRecordPOExample> {
    /**
     * The PO and the id reach the SQL as po and promotionId, so the statement reads the PO's
     * properties through the po prefix. The int is the number of rows written.
     */
    int copyPromotionScopeRecord(@Param("po") InternalPurchasePO po, @Param("promotionId") Long promotionId);

    int deleteInternalPurchaseMp(@Param("promotionId") Long promotionId, @Param("ids") List<Long> ids);

    int deleteMpParentIds(Map<String, Object> params);

    /**
     * MyBatis exposes a lone unannotated List parameter under the name list. The mapped SQL
     * therefore refers to it by that name rather than mpIds.
     */
    int deletePromotionScopeByMpIds(List<Long> mpIds);

    List<Long> queryDeleteMpParentIds(Map<String, Object> params);

    List<Long> queryMpIdByIds(@Param("promotionId") Long promotionId, @Param("ids") List<Long> ids);

    List<Long> queryMpIdsByManualDel(@Param("promotionId") Long promotionId, @Param("merchantIds") List<Long> merchantIds, @Param("companyId") Long companyId);

    List<CategoryVO> queryPromotionCategoryList(Map<String, Object> params);

    List<PromotionScopeRecordPO> queryPromotionPictureByParams(Map<String, Object> params);

    List<PromotionScopeRecordPO> queryPromotionScopeRecordByParams(Map<String, Object> params);

    List<PromotionScopeRecordPO> queryPromotionScopeRecordMpListGroupByProductId(Map<String, Object> params);

    List<PromotionScopeRecordPO> queryScopeRecordByManualDelAndSave(@Param("promotionId") Long promotionId, @Param("companyId") Long companyId, @Param("mpIds") List<Long> mpIds);

    /**
     * Returns Integer, so a no-row result comes back as null. Unbox it only after a null check.
     */
    Integer queryScopeRecordTotalCount(@Param("promotionId") Long promotionId, @Param("companyId") Long companyId);

    /**
     * Uses the same lone-list naming as deletePromotionScopeByMpIds: the ids are list inside the
     * SQL.
     */
    int updateMutexByIds(List<Long> ids);

    /**
     * The DTO list is likewise exposed as list, and each element supplies its own property values
     * to the statement.
     */
    int updateScopeRecordBatchById(List<DispatchPromotionSkuDTO> list);

    int updateScopeRecordByCondition(PromotionScopeRecordPO record);

    int updateScopeRecordByIdList(List<Long> ids);

    int updateScopeRecordMutexByScopIdList(List<Long> ids);

    /**
     * The columns array is not passed on. The update runs with the record and the example alone.
     */
    default int updateByExampleSelective(PromotionScopeRecordPO record, PromotionScopeRecordPOExample example, PromotionScopeRecordPO.Column... columns) {
        return updateByExampleSelective(record, example);
    }

    default int updateByPrimaryKeySelective(PromotionScopeRecordPO record, PromotionScopeRecordPO.Column... columns) {
        return updateByPrimaryKeySelective(record);
    }

}
