package com.calvatro.back.cut.business.write.manage;

import com.calvatro.basics.cut.model.vo.CutPriceThemeInputVO;

/**
 * Write operations for cut-price themes, covering the audit flow from submit through pass or
 * reject; WithTx methods run in a transaction.
 */
public interface CutPriceThemeWriteManage {

    /**
     * 新增砍价主题
     *
     * @param cutPriceThemeInputVO
     * @return 返回主键
     */
    Long addCutPriceActivityWithTx(CutPriceThemeInputVO cutPriceThemeInputVO);

    /**
     * 编辑砍价主题
     * @param cutPriceThemeInputVO 入参
     */
    void saveCutPriceActivityWithTx(CutPriceThemeInputVO cutPriceThemeInputVO);

    /**
     * 提交审核
     *
     * @param cutPriceThemeInputVO
     */
    void cutPriceActivitySubmitAuditWithTx(CutPriceThemeInputVO cutPriceThemeInputVO);

    /**
     * 审核通过
     *
     * @param cutPriceThemeInputVO
     */
    void cutPriceActivityAuditPassWithTx(CutPriceThemeInputVO cutPriceThemeInputVO);

    /**
     * 审核拒绝
     *
     * @param cutPriceThemeInputVO
     */
    void cutPriceActivityAuditNotPassWithTx(CutPriceThemeInputVO cutPriceThemeInputVO);

    /**
     * 关闭砍价活动
     * @param themeId 砍价活动主题ID
     */
    void closeCutThemeWithTx(Long themeId);

    /**
     * 删除砍价活动
     * @param themeId 砍价活动主题ID
     */
    void deleteCutThemeWithTx(Long themeId);

    /**
     * 复制砍价活动
     * @param themeId 主题ID
     * @return 是否成功
     */
    boolean copyCutThemeWithTx(Long themeId);
}
