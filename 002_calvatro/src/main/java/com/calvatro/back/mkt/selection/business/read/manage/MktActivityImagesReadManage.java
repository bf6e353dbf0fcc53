/*
 * Declares one read method that takes an ImageViewVO and returns a list of ImageViewVO.
 */
package com.calvatro.back.mkt.selection.business.read.manage;

import com.calvatro.basics.selection.model.vo.ImageViewVO;

import java.util.List;

public interface MktActivityImagesReadManage {

    /**
     * 查询图片列表
     */
    List<ImageViewVO> queryImages(ImageViewVO imageViewVO);

}
