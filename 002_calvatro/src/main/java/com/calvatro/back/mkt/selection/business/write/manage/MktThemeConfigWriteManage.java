package com.calvatro.back.mkt.selection.business.write.manage;

import com.calvatro.back.mkt.model.dto.input.MktThemeConfigInputDto;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;

import java.util.List;

/**
 * 渠道写Manager
 */
public interface MktThemeConfigWriteManage {

    /**
     * 保存
     *
     * @param mktThemeConfigInputDto
     * @return
     */
    Object insertMktThemeConfig(List<MktThemeConfigInputDto> mktThemeConfigInputDto, Long userId);

    /**
     * 根据活动ID查询其关联渠道code
     * @param promotionId
     * @return
     */
    List<String> getPromotionChannelCodes(Long promotionId);


    /**
     * 根据入参查询其关联渠道code
     * @param inputDto
     * @return
     */
    List<String> getChannelCodesByInput(MktThemeConfigInputDto inputDto);

    /**
     * 批量添加渠道
     * @param pos
     */
    void addMktThemeConfigBatch(List<MktThemeConfigPO> pos);
    /**
     * 拷贝到渠道配置
     * @param newThemeId
     * @param oldThemeId
     * @param themeType
     */
    void copyMktThemeConfigBatch(Long newThemeId, Long oldThemeId, Integer themeType);
}
