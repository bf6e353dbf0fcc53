package com.calvatro.basics.cut.business.read.manage;

import com.calvatro.basics.PageResultVO;
import com.calvatro.basics.cut.model.po.CutPriceInstPO;
import com.calvatro.basics.cut.model.vo.CutPriceInstInputVO;
import com.calvatro.basics.cut.model.vo.CutPriceInstQueryVO;
import com.calvatro.soa.InputDTO;

import java.util.List;

/**
 * Read side for bargain instances; the implementation shown builds filters only from non-null
 * query fields, so an empty query matches every instance.
 */
public interface CutPriceInstReadManage {

    /**
     * 根据ID获取砍价实例
     *
     * @param inputVO
     * @return
     */
    CutPriceInstPO findById(CutPriceInstQueryVO inputVO);

    /**
     * 分页查询砍价实例
     *
     * @param inputVO
     * @param needList
     * @param needTotal
     * @return
     */
    PageResultVO<CutPriceInstPO> findPageByInputVO(CutPriceInstQueryVO inputVO, boolean needList, boolean needTotal);

    /**
     * 查询砍价实例列表
     *
     * @param inputVO
     * @return
     */
    List<CutPriceInstPO> findListByInputVO(CutPriceInstQueryVO inputVO);

    /**
     * 校验砍价实例并获取其当前价格
     *
     * @param iDto
     * @return
     */
    CutPriceInstInputVO checkAndGetInstPrice(InputDTO<CutPriceInstInputVO> iDto);
}
