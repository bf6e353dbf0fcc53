package com.calvatro.back.mkt.selection.business.write.manage;

import com.calvatro.basics.mkt.model.po.MktActivityImagesPO;
import com.calvatro.basics.selection.model.vo.ImageViewVO;

import java.util.List;

/**
 * @description： 促销活动图片设置写逻辑处理
 */
public interface MktActivityImagesWriteManage {

    /**
     * 保存图片信息
     *
     * @param dto
     * @return
     */
    Boolean saveImagesWithTx(List<ImageViewVO> dto);

    /**
     * 删除图片
     *
     * @param viewVO
     * @return
     */
    Boolean delImagesWithTx(ImageViewVO viewVO);

    /**
     * 保存优惠券logo
     *
     * @return
     */
    Boolean saveCouponLogoWithTx(ImageViewVO view);

    /**
     * 根据refTheme查询图片配置
     *
     * @param themeId
     * @return
     */
    List<MktActivityImagesPO> selectMktActivityImagesByThemeId(Long themeId);

    /**
     * 复制图片配置
     * @param oldThemeId 复制的促销活动id
     * @param newThemeId 保存后的促销
     */
    void copyMktActivityImagesBatchWithTx(Long oldThemeId, Long newThemeId);
}
