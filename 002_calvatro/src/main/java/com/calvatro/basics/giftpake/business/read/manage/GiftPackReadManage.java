/*
 * Read-side contract for gift packs: paged and unpaged list queries, single-pack detail lookups by
 * id or by type, a per-user draw-limit query, and one write that binds a pack type to a pack id.
 * The implementation in this document wraps detail and limit answers in JsonResult, and list
 * answers in PageResult or PageResultVO, which carry a total alongside the rows.
 */
package com.calvatro.basics.giftpake.business.read.manage;

import com.calvatro.basics.PageResultVO;
import com.calvatro.basics.coupon.model.dto.input.CouponBagQueryInputDto;
import com.calvatro.basics.giftpack.model.dto.GiftPackDTO;
import com.calvatro.basics.giftpack.model.dto.GiftPackInfoDTO;
import com.calvatro.basics.giftpack.model.dto.input.GiftPackAndCouponInputDTO;
import com.calvatro.basics.giftpack.model.dto.input.GiftPackInputDTO;
import com.calvatro.basics.giftpack.model.dto.output.GiftPackAndCouponOutputDTO;
import com.calvatro.basics.giftpack.model.dto.output.GiftPackOutputDTO;
import com.calvatro.basics.giftpack.model.dto.output.GiftPackUserDTO;
import com.calvatro.basics.giftpack.model.dto.request.GiftPackRequestDTO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.utils.JsonResult;
import com.calvatro.page.PageResult;
import com.calvatro.back.CommonInputDTO;

import java.util.List;

/**
 * <p>礼包接口</p>
 */
public interface GiftPackReadManage {


    /**
     * 查询礼包列表
     *
     * @param ReqDto
     * @return
     */
    PageResultVO<GiftPackDTO> queryGiftPackInfoList(PagerRequestVO<GiftPackRequestDTO> ReqDto);

    /**
     * 查询所有礼包列表
     *
     * @param pageGiftPackReq
     * @return
     */
    PageResult<GiftPackDTO> getAllGiftPackInfoList(PagerRequestVO<GiftPackRequestDTO> pageGiftPackReq);
    /**
     * The implementation counts packs for the request's giftPackId first and returns the result
     * with only the total set when that count is zero; the request's obj must be non-null.
     */
    PageResult<GiftPackDTO> getSoaGiftPackList(PagerRequestVO<CouponBagQueryInputDto> reqDto);
    /**
     * 查询礼包明细
     *
     * @param giftPackId
     * @return
     */
    JsonResult<GiftPackInfoDTO> getGiftPackInfoById(Long giftPackId);

    /**
     * 根据类型查询礼包明细
     *
     * @param giftPackType
     * @return
     */
    JsonResult<GiftPackInfoDTO> getGiftPackInfoByType(Integer giftPackType);

    /**
     * The implementation narrows the pack id to int before passing it to the DAO with the pack
     * type.
     */
    JsonResult<Object> updateGiftPackIdByType(GiftPackDTO giftPack);

    //soa 服务根据条件分页查询礼包列表信息

    PageResult<GiftPackOutputDTO> getGiftPackList(CommonInputDTO<GiftPackInputDTO> commonInputDTO);

    //根据条件查询礼包列表

    List<GiftPackDTO> getQueryGiftPackInfoList(GiftPackRequestDTO giftPackRequestDTO);

    /**
     * The implementation turns the page number into a row offset and tags each returned pack with
     * a receive status for the input's user.
     */
    PageResult<GiftPackAndCouponOutputDTO> getGiftPackAndCouponList(CommonInputDTO<GiftPackAndCouponInputDTO> commonInputDTO);

    /**
     * 查询用户可以领取的礼包限制数量
     * @param giftPackId      礼包id
     * @param userId          用户id
     * @return
     */
    JsonResult<GiftPackUserDTO> getGiftPackDrawCountByUser(Long giftPackId,Long userId);


}
