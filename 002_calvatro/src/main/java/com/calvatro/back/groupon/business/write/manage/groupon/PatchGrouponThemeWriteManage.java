/*
 * Declares the write operations on group-buy themes: adding, editing, submitting for audit,
 * passing or failing audit, copying, closing, force-completing and deleting themes, plus saving
 * product stock limits, updating prices, expiring instances and sending channel messages. It only
 * fixes signatures, so the order of calls and the shared state belong to implementations.
 */
package com.calvatro.back.groupon.business.write.manage.groupon;

import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePO;
import com.calvatro.basics.patchgroupon.model.vo.GrouponSelectionSaveVO;
import com.calvatro.basics.patchgroupon.model.vo.GrouponSelectionVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponThemeAddVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponThemeEditVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponThemeStatusVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponThemeViewVO;
import com.calvatro.basics.selection.model.vo.ImageViewVO;

import java.util.List;

/**
 * 拼团活动
 */
public interface PatchGrouponThemeWriteManage {

    /**
     * 添加拼团主题
     *
     * @param patchGrouponThemeAddVO
     */
    Long addPatchGrouponTheme(PatchGrouponThemeAddVO patchGrouponThemeAddVO);

    /**
     * Takes the theme view object for the theme being submitted for audit and returns nothing.
     */
    void patchGrouponThemeSubmitAudit(PatchGrouponThemeViewVO vo);

    /**
     * Audit-pass counterpart of the not-pass method below; both take a status object.
     */
    void patchGrouponThemeAuditPassWithTx(PatchGrouponThemeStatusVO vo);
    /**
     * 审核不通过
     *
     * @param vo
     */
    void patchGrouponThemeAuditNotPassWithTx(PatchGrouponThemeStatusVO vo);

    /**
     * 删除图片
     *
     * @param imageViewVO
     */
    void delImagesWithTx(ImageViewVO imageViewVO);


    /**
     * 保存拼团商品
     *
     * @param grouponSelectionAddVO
     */
    void savePatchGrouponStockLmtWithTx(GrouponSelectionVO grouponSelectionAddVO);

    /**
     * Takes a GrouponSelectionSaveVO, unlike the save method above, which takes a
     * GrouponSelectionVO.
     */
    void addPatchGrouponStockLmtWithTx(GrouponSelectionSaveVO grouponSelectionSaveVO);

    /**
     * Takes the same input as the add method and also covers the MP limit.
     */
    void savePatchGrouponStockLmtAndMpLimitWithTx(
            GrouponSelectionSaveVO grouponSelectionSaveVO);

    /**
     * Needs only the theme id.
     */
    void forceToCompleteGrouponWithTx(Long themeId);

    /**
     * 关闭拼团主题
     *
     * @param themeId
     */
    void closePatchThemeWithTx(Long themeId);

    /**
     * Identifies the theme to delete by its id alone.
     */
    void deletePatchThemeWithTx(Long id);

    /**
     * Updates prices for a whole list of theme records in one call.
     */
    void updatePatchGrouponPriceWithTx(List<PatchGrouponThemePO> patchGrouponThemeList);

    /**
     * Returns a Boolean result for the copy of the theme with the given old id.
     */
    Boolean copyPatchThemeWithTx(Long oldThemeId);

    /**
     * Takes no arguments, so the implementation picks which instances expire.
     */
    void expirePatchGrouponInstanceWithTx();

    /**
     * Returns a Long, as addPatchGrouponTheme does.
     */
    Long editPatchGrouponTheme(PatchGrouponThemeEditVO vo);

    /** Sends the channel messages of the given group-buy instances for the given node. */
    void sendMessageChannels(List<Long> instIds, String nodeCode);
}
