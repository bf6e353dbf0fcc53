/*
 * Declares the write operations for promotion activities as an interface with no behaviour of its
 * own. Its methods take activity, stop, product-selection, merchant and schedule value objects.
 * The existing comments describe adding, updating, stopping, copying and deleting activities, and
 * editing their selected products, merchant ranges and schedule rows. Implementations decide the
 * transaction handling, call order and shared state.
 */
package com.calvatro.back.promotion.business.write.manage.promotion.activity;

import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.vo.ActivityScheduleMpSaveVO;
import com.calvatro.basics.selection.model.vo.MerchantAddVO;
import com.calvatro.basics.promotion.model.vo.PromotionActivityVO;
import com.calvatro.basics.promotion.model.vo.PromotionStopVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductRequestVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductVO;

import java.util.List;

/**
 * Most operations report their outcome as a boolean. The exceptions are the two add methods, which
 * return a Long, deleteMpBatchWithTx, which returns nothing, getNoExistList, which returns a list,
 * and loadAllMerchantProduct, which returns an Integer.
 */
public interface PromotionActivityWriteManage {

    // 新增活动
    public Long addPromotionActivity(PromotionActivityVO promotionActivityVO);

    // 手动停止活动
    public boolean stopPromotionActivity(PromotionStopVO promotionStopVO);

    // 更新活动
    public boolean updatePromotionActivity(PromotionActivityVO promotionActivityVO);

    /**
     * Takes the same PromotionActivityVO as updatePromotionActivity and also returns a boolean;
     * nothing in this interface distinguishes the two.
     */
    public boolean updatePromotionActivityNew(PromotionActivityVO promotionActivityVO);

    // 全部审核不通过
    public boolean verifyActivityNotPass(PromotionActivityVO promotionActivityVO);

    // 新增或编辑: 部分编辑商品价格
    // first field: 'keyMap' or 'mpList4OC' or null mpList4OC执行适用券规则操作
    public boolean saveSelection4Commodity(List<SelectionProductRequestVO> selection, boolean isPromotionActivityUpdate,
                                           boolean isCopy);

    // 新增或编辑: 部分编辑商品价格
    // first field: 'keyMap' or 'addKeyMap' or 'mpList4OC' or null mpList4OC执行适用券规则操作
    public boolean saveSelection4Product(List<SelectionProductRequestVO> selection);

    // 删除 商品数据
    public boolean deleteSelectionWithTx(SelectionProductRequestVO selectionProductRequestVO);

    // 全量编辑
    public boolean updatePriceAndLimitWithTx(List<SelectionProductVO> paramMap);

    // 复制活动内容
    public boolean copyPromotionActivity(PromotionStopVO promotionStopVO);

    // 商品定额编辑：增量新增商家范围
    public boolean addMerchantListWithTx(MerchantAddVO vo, Long merchantId);

    // 商品定额编辑删除商家
    public boolean deleteMerchantList(MerchantAddVO vo);

    // 活动审核自动通过
    // 1.将活动修改为进行中状态
    // 2.检查新增的商品在同时间内是否有相同的活动存在
    public boolean publishPromotionWithTx(PromotionActivityVO promotionActivityVO);

    // 删除选择商品list
    public boolean delSelectionProductsWithTx(List<SelectionProductVO> notInList);

    // 需要阀值的标品 -> 唯一性校验
    public void deleteMpBatchWithTx(List<SelectionProductVO> notInMp);

    // 默认日程的编辑保存（新增，删除，排序）
    public boolean saveActivityScheduleMpWithTx(ActivityScheduleMpSaveVO vo);

    // 根据日程id和活动id和商品id集合，更新一批
    public boolean updateActivityScheduleMpWithTx(ActivityScheduleMpSaveVO vo, List<Long> updateIds);

    // 删除某一个日程
    public boolean delActivityScheduleMpWithTx(ActivityScheduleMpSaveVO vo);

    // 删除某商品的关于天数的行
    public boolean delActivityScheduleMpWithTx(Long aid, Long mpid, List<Long> dayIndexList);

    // 删除活动 相关商品、日程、限购规则、商家都
    public boolean deletePromotionActivity(PromotionStopVO vo);

    // 找出originalList中存在，而keyMap和mpList4OC中都不存在的元素
    public List<SelectionProductRequestVO> getNoExistList(List<SelectionProductRequestVO> result);

    //新增活动内容
    public Long addPromotionActivityNew(PromotionActivityVO vo);


    /**
     * Takes only a merchant id and answers with a boolean; the interface fixes no rule for what
     * makes the id acceptable.
     */
    public boolean checkMerchantId(Long merchantId);

    /**
     * Declared without the public modifier, but interface methods are implicitly public, so
     * callers see it exactly like the others.
     */
    boolean verifyActivityNotPassNew(PromotionActivityVO vo);

    /**
     * 对于某些promotion需要做一些全局的初始化，比如商家需要全量导入
     * @param promotionPO
     * @param merchantIdList
     */
    Integer loadAllMerchantProduct(final PromotionPO promotionPO, final List<Long> merchantIdList);

    /**
     * Accepts a whole list of SelectionProductVO in one call, so an implementation can apply the
     * change as a single batch.
     */
    boolean updateMainPictureCustomWithTx(List<SelectionProductVO> list);

    /**
     * Unlike copyPromotionActivity, which takes a PromotionStopVO, this copy variant is keyed by a
     * bare Long.
     */
    boolean copyPromotionWithTx(Long id);
}
