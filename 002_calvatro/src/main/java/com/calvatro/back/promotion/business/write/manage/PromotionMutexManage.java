package com.calvatro.back.promotion.business.write.manage;

import com.calvatro.back.promotion.business.common.callback.PromotionMutexCallback;
import com.calvatro.basics.promotion.model.po.ActivityScheduleMpPO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.promotion.model.vo.PromotionMutexInuptVO;
import com.calvatro.basics.promotion.model.vo.PromotionMutexMpVO;

import java.util.List;
import java.util.Set;

/**
 * Queries and maintains mutual-exclusion rules between promotions, both for regular promotions
 * through scope records and for seckill through schedule products.
 */
public interface PromotionMutexManage {

    /**
     * 初始化渠道互斥列表
     *
     * @param mutexInuputVO
     */
    List<PromotionMutexMpVO> queryPromotionChannelMutexList(PromotionMutexInuptVO mutexInuputVO, List<Integer> frontPromotionType);

    /**
     * 分页查询所有的互斥规则
     *
     * @param promotion             活动
     * @param companyId             公司ID
     * @param currentPage           当前页
     * @param pageSize              分页页数
     * @param mutexChannelCodes     互斥渠道列表
     * @param useInterChannelMutex
     * @param steelyardsMerchantIds 商家
     * @return
     */
    PagerResponseVO<PromotionMutexMpVO> queryPromotionChannelMutexPage(PromotionPO promotion, Long companyId,
                                                                       Integer currentPage, Integer pageSize,
                                                                       List<Long> mutexChannelCodes, Integer useInterChannelMutex, List<Long> steelyardsMerchantIds);

    /**
     * 处理正式活动的互斥关系
     *
     * @param promotion
     * @param scopeRecordPoList
     */
    void dealPromotionMutexWithTx(PromotionPO promotion, List<PromotionScopeRecordPO> scopeRecordPoList);

    /**
     * 处理秒杀活动的互斥关系
     *
     * @param promotion
     * @param asmList
     */
    void dealSeckillKillMutexWithTx(PromotionPO promotion, List<ActivityScheduleMpPO> asmList);

    /**
     * 根据活动范围信息获取互斥规则Key
     *
     * @param psrPoIdList 商品范围信息的id，正式活动
     * @return
     */
    Set<String> getMutexKeyByPsrIdList(List<Long> psrPoIdList);

    /**
     * 根据活动范围信息获取互斥规则Key
     *
     * @param asmIdList 活动范围信息的id，秒杀活动
     * @return
     */
    Set<String> getMutexKeyByAsmIdList(List<Long> asmIdList);

    /**
     * 处理数据量大的互斥关系
     *
     * @param promotion
     * @param promotionMutexCallback
     */
    void dealPromotionMutexBatchesWithTx(PromotionPO promotion, PromotionMutexCallback promotionMutexCallback);

    /**
     * Takes only a promotion id and is not marked WithTx, so the caller must not rely on it
     * running in the caller's transaction.
     */
    void asynchronousDealMutex(Long promotionId);
}
