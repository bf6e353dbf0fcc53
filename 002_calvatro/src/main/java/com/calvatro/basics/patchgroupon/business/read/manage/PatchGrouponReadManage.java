/*
 * Declares the read operations for group buying: paged lists of themes, items, member groups and
 * products, detail lookups, checks before opening, joining or paying, and batch lookups by
 * merchant product or theme id. Paged methods return either PagerResponseVO or PageResult, and the
 * GrouponPageResult variant takes the page number as a separate argument. The checks share
 * CommonInputDTO<PatchGrouponCheckInputDTO> in and PatchGrouponCheckOutputDTO out, while the later
 * methods use the SOA request and response types, some wrapped in InputDTO.
 */
package com.calvatro.basics.patchgroupon.business.read.manage;

import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.common.model.facade.order.dto.result.GrouponPageResult;
import com.calvatro.basics.patchgroupon.model.dto.input.PatchGrouponCheckInputDTO;
import com.calvatro.basics.patchgroupon.model.dto.input.PatchGrouponInputDTO;
import com.calvatro.basics.patchgroupon.model.dto.output.MerchantProductDTO;
import com.calvatro.basics.patchgroupon.model.dto.output.PatchGrouponCheckOutputDTO;
import com.calvatro.basics.patchgroupon.model.dto.output.PatchGrouponSearchInfoDTO;
import com.calvatro.basics.patchgroupon.model.dto.output.PatchGrouponSingleOutputDTO;
import com.calvatro.basics.patchgroupon.model.dto.output.PatchGrouponThemeOutputDTO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePO;
import com.calvatro.basics.patchgroupon.model.vo.BatchQueryPatchGrouponVO;
import com.calvatro.basics.patchgroupon.model.vo.MerchantProductVO;
import com.calvatro.basics.patchgroupon.model.vo.MyPatchGrouponDetailInputVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponDetailInfoInputVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponInfoDetailVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponInfoInputVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponInfoOutputExtendVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponInstVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponListItemVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponRequestVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponThemeVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponTotalDetailVO;
import com.calvatro.basics.patchgroupon.model.vo.QueryPatchGrouponDetailVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.page.PageResult;
import com.calvatro.soa.InputDTO;

import java.util.List;
import java.util.Map;

import ody.soa.promotion.request.PatchGrouponCheckValidateRequest;
import ody.soa.promotion.request.QueryPatchGrouponCodeListRequest;
import ody.soa.promotion.request.QueryPatchGrouponDetailViewRequest;
import ody.soa.promotion.response.PatchGrouponCheckValidateResponse;
import ody.soa.promotion.response.PatchGrouponDetailViewResponse;
import ody.soa.promotion.response.QueryPatchGrouponCodeListResponse;

public interface PatchGrouponReadManage {

    /**
     * The pager request wraps the PatchGrouponRequestVO filter, and each row of the response is a
     * PatchGrouponThemeVO.
     */
    public PagerResponseVO<PatchGrouponThemeVO> queryPatchGrouponThemeList(PagerRequestVO<PatchGrouponRequestVO> vo);

    /**
     * Uses the shared PageResult wrapper, not PagerResponseVO, so callers read the total and rows
     * from PageResult.
     */
    public PageResult<PatchGrouponListItemVO> getPatchGrouponInfoList(PatchGrouponInfoInputVO queryParam);

    /**
     * Overloaded with the next method; Java picks one from the static type of the argument, so a
     * bare null argument does not compile and must be cast.
     */
    public PatchGrouponInfoOutputExtendVO getPatchGrouponInfoById(QueryPatchGrouponDetailVO detailVO);

    /**
     * Same return type as the overload above; only the input VO differs.
     */
    public PatchGrouponInfoOutputExtendVO getPatchGrouponInfoById(PatchGrouponDetailInfoInputVO infoInputVO);

    /**
     * The page number is a separate boxed Integer, not part of detailVO, so the signature allows a
     * null page.
     */
    public GrouponPageResult<PatchGrouponInstVO> getGroupingInstInfo(Integer currentPage, PatchGrouponInfoDetailVO detailVO);


    /**
     * Takes and returns the same types as the three checks below, so the compiler cannot catch a
     * call to the wrong check; pick by method name.
     */
    PatchGrouponCheckOutputDTO checkGrouponCreatePay(CommonInputDTO<PatchGrouponCheckInputDTO> dto);


    /**
     * Same input and output types as checkGrouponCreatePay; it differs only by name.
     */
    public PatchGrouponCheckOutputDTO checkGrouponCondition(CommonInputDTO<PatchGrouponCheckInputDTO> dto);

    /**
     * 检验拼团开团信息
     */
    PatchGrouponCheckOutputDTO checkPatchGrouponCreation(CommonInputDTO<PatchGrouponCheckInputDTO> inputDTO);

    /**
     * 检验拼团参团信息
     */
    PatchGrouponCheckOutputDTO checkAttendPatchGroupon(CommonInputDTO<PatchGrouponCheckInputDTO> inputDTO);

    /**
     * Despite the name it takes a plain list of Integer ids, not an example object, while most
     * other ids here are Long.
     */
    public List<PatchGrouponThemePO> selectByExample(List<Integer> ids);
    /**
     * 查询id获取拼团活动主题详情
     * @param commonInputDTO
     */
    PatchGrouponThemeOutputDTO queryPatchGrouponThemeDetailById(CommonInputDTO<PatchGrouponInputDTO> commonInputDTO);

    /**
     *  分页查询我的拼团列表
     * @param inputVO
     * @param customerId
     * @return
     */
    PageResult<PatchGrouponTotalDetailVO> getMyPatchGrouponInfo(MyPatchGrouponDetailInputVO inputVO,Long customerId);

    /**
     * 根据商品id获取参与拼团的活动
     * @param merchantProductIds
     * @param merchantId
     * @return
     */
    List<PatchGrouponSingleOutputDTO> mpDetailPatchGrouponWithCache(List<Long> merchantProductIds, Long merchantId);

    /**
     * 查询参与拼团商品
     * @param patchGrouponInfoInputVO
     * @return
     */
    PageResult<MerchantProductVO> getPatchGrouponMpInfoList(PatchGrouponInfoInputVO patchGrouponInfoInputVO);

    /**
     * 批量查询拼团与商品关联信息
     * @param cmi
     * @return
     */
    Map<Long, List<MerchantProductDTO>> queryPatchGrouponMpByPatchId(CommonInputDTO<PatchGrouponInputDTO> cmi);

    /**
     * 查验拼团通用校验
     * @param request
     * @return
     */
    PatchGrouponCheckValidateResponse checkGrouponValidate(PatchGrouponCheckValidateRequest request,Long merchantId);

    /**
     * 获得团code列表
     * @param input
     * @return
     */
    QueryPatchGrouponCodeListResponse queryGrouponCodeList(InputDTO<QueryPatchGrouponCodeListRequest> input);

    /**
     * 批量获取拼团
     * @param vo
     * @return
     */
    List<PatchGrouponSearchInfoDTO> batchQueryPatchGroupon(BatchQueryPatchGrouponVO vo);

    /**
     * 拼团订单详情视图
     * @param input
     * @return
     */
    PatchGrouponDetailViewResponse queryPatchGrouponInstAndUserInfo(InputDTO<QueryPatchGrouponDetailViewRequest> input);


    /**
     * All three ids are boxed Long and the result is a boxed Integer, so the signature allows null
     * on both sides.
     */
    Integer querySubscribeResult(Long id, Long merchantId, Long customerId);
}
