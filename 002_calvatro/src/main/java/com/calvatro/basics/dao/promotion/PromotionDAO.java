/*
 * Gives access to promotion rows through the example operations and promotion lookups for mpIds or
 * store ids. Many map-filtered queries cover promotions, their commodities, channel mutexes, scope
 * records and views, alongside a platform filter and a map-driven status update. Count and list
 * queries come in pairs over the same map, such as queryPromotionCommodityCount and
 * queryPromotionCommodityInfo, so a caller can page with one set of filters. The two update
 * overloads accept a column list and forward the record and example to the inherited two-argument
 * selective updates.
 */
package com.calvatro.basics.dao.promotion;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.patchgroupon.model.dto.output.PatchGrouponDetailMpCountDTO;
import com.calvatro.basics.promotion.model.dto.DispatchPromotionSkuDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionAggInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionViewDTO;
import com.calvatro.basics.promotion.model.dto.output.CommodityInfoOutputDTO;
import com.calvatro.basics.promotion.model.po.PromotionAndMerchantPO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.basics.promotion.model.vo.PromotionMutexMpVO;
import com.calvatro.basics.promotion.model.vo.PromotionScopeRecordAndPromotionVO;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

public interface PromotionDAO extends ExampleMapper<PromotionPO, PromotionPOExample> {
    /**
     * Takes the list of mpIds as the sole unnamed parameter.
     */
    List<DispatchPromotionSkuDTO> getPromotionAndMpIdList(List<Long> mpIds);

    List<DispatchPromotionSkuDTO> getRangePromotion(List<Long> storeIds);

    List<Long> queryActivityInfo(Map<String, Object> params);

    List<PromotionAndMerchantPO> queryPromotionAndByMerchant(Map<String, Object> params);

    int queryPromotionChannelMutexCount(Map<String, Object> params);

    List<PromotionMutexMpVO> queryPromotionChannelMutexList(Map<String, Object> params);

    int queryPromotionCommodityCount(Map<String, Object> params);

    List<CommodityInfoOutputDTO> queryPromotionCommodityInfo(Map<String, Object> params);

    /**
     * Binds platformId, promotionIds and companyId by name; promotionIds is any Collection, so a
     * Set of ids works as well as a List.
     */
    List<Long> queryPromotionHasPlatform(@Param("platformId") String platformId, @Param("promotionIds") Collection<Long> promotionIds, @Param("companyId") Long companyId);

    List<PromotionScopeRecordAndPromotionVO> queryPromotionList(Map<String, Object> params);

    List<PromotionPO> queryPromotionListByFreeStoreIds(Map<String, Object> params);

    List<PromotionScopeRecordAndPromotionVO> queryPromotionSkuList(Map<String, Object> params);

    List<PromotionViewDTO> queryPromotionViewList(Map<String, Object> params);

    /**
     * Returns one PO, so the statement must match at most one row for the input.
     */
    PromotionPO selectPromotionById(PromotionAggInputDTO input);

    List<PromotionPO> selectPromotionListById(List<Long> promotionIds);

    List<PatchGrouponDetailMpCountDTO> selectPromotionNumberByMpIds(List<Long> mpIds);

    int setOverTimeStatus(Map<String, Object> params);

    default int updateByExampleSelective(PromotionPO record, PromotionPOExample example, PromotionPO.Column... columns) {
        return updateByExampleSelective(record, example);
    }

    default int updateByPrimaryKeySelective(PromotionPO record, PromotionPO.Column... columns) {
        return updateByPrimaryKeySelective(record);
    }

}
