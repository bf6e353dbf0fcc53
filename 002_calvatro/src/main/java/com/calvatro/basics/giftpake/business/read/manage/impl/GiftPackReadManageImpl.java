/*
 * Spring service that answers the gift-pack read interface from several DAOs. List methods filter
 * and page through GiftPackReadDAO or GiftPackDAO, either with PageHelper's thread-bound paging or
 * with a count query followed by a row query, and several run changeStatus on each returned pack.
 * Detail lookups build one GiftPackInfoDTO from the pack row and all its coupon themes, and add
 * its disease centers when the give rule is 2. Receive counts from GiftPackRecordReadDAO drive
 * both the per-pack receive status in the pack-and-coupon list and the per-user draw limit.
 */
package com.calvatro.basics.giftpake.business.read.manage.impl;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.constants.BusinessConstants;
import com.calvatro.basics.PageResultVO;
import com.calvatro.basics.coupon.model.dict.CouponConstant;
import com.calvatro.basics.coupon.model.dto.input.CouponBagQueryInputDto;
import com.calvatro.basics.coupon.model.vo.CouponForOtherTheme;
import com.calvatro.basics.dao.giftpack.GiftPackCouponThemeDAO;
import com.calvatro.basics.dao.giftpack.GiftPackDAO;
import com.calvatro.basics.dao.giftpack.GiftPackReadDAO;
import com.calvatro.basics.dao.giftpack.GiftPackRecordReadDAO;
import com.calvatro.basics.diseasecenter.business.read.manage.DiseaseCenterReadManage;
import com.calvatro.basics.diseasecenter.model.vo.DiseaseCenterVO;
import com.calvatro.basics.giftpack.model.dto.GiftPackDTO;
import com.calvatro.basics.giftpack.model.dto.GiftPackInfoDTO;
import com.calvatro.basics.giftpack.model.dto.input.GiftPackAndCouponInputDTO;
import com.calvatro.basics.giftpack.model.dto.input.GiftPackInputDTO;
import com.calvatro.basics.giftpack.model.dto.output.GiftPackAndCouponOutputDTO;
import com.calvatro.basics.giftpack.model.dto.output.GiftPackOutputDTO;
import com.calvatro.basics.giftpack.model.dto.output.GiftPackUserDTO;
import com.calvatro.basics.giftpack.model.dto.request.GiftPackRequestDTO;
import com.calvatro.basics.giftpake.business.read.manage.GiftPackReadManage;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.basics.utils.JsonResult;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.page.PageResult;
import com.calvatro.back.CommonInputDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * <p>礼包接口实现</p>
 */
@Service("GiftPackReadManage")
public class GiftPackReadManageImpl implements GiftPackReadManage {
    @Resource
    GiftPackReadDAO giftPackReadDAO;

    @Resource
    GiftPackCouponThemeDAO giftPackCouponThemeDAO;

    @Resource
    GiftPackDAO giftPackDAO;


    @Resource
    DiseaseCenterReadManage diseaseCenterReadManage;

    @Resource
    GiftPackRecordReadDAO giftPackRecordReadDAO;
    
    @Resource
    HttpServletRequest request;

    /**
     * Pages pack rows through PageHelper; the caller's request object is modified in place, both
     * its title and, when absent, its obj.
     */
    @Override
    public PageResultVO<GiftPackDTO> queryGiftPackInfoList(PagerRequestVO<GiftPackRequestDTO> ReqDto) {

        if (ReqDto.getObj() != null) {

            if (ReqDto.getObj().getPackTitle() != null && ReqDto.getObj().getPackTitle() != "") {
                // Wraps the title in % wildcards for pattern matching in the query, e.g. new
                // becomes %new%.
                ReqDto.getObj().setPackTitle("%" + ReqDto.getObj().getPackTitle() + "%");
            }
        } else {
            // A missing filter becomes an empty request, so the DAO receives a non-null parameter.
            ReqDto.setObj(new GiftPackRequestDTO());
        }

        // Paging starts only with a non-null page and a positive size; otherwise the query returns
        // every matching row and the total below is just the list size.
        if (ReqDto.getCurrentPage() != null && ReqDto.getItemsPerPage() > 0) {
            PageHelper.startPage(ReqDto.getCurrentPage(), ReqDto.getItemsPerPage());
        }

        // PageHelper's startPage applies to the next query run on this thread, which is this one,
        // and the returned list then carries the overall total.
        List<GiftPackDTO> queryGiftPackRes = giftPackReadDAO.queryGiftPackInfoList(ReqDto.getObj());
        // peek followed by a terminal collect runs changeStatus on each element for its side
        // effect; the collected list is dropped, and the elements of queryGiftPackRes are the ones
        // changed.
        queryGiftPackRes.stream().peek(q -> q.changeStatus()).collect(Collectors.toList());
        PageInfo<GiftPackDTO> pageInfo = new PageInfo<GiftPackDTO>(CollectionUtils.isEmpty(queryGiftPackRes) ? new ArrayList<GiftPackDTO>() : queryGiftPackRes);
        PageResultVO<GiftPackDTO> resultVO = new PageResultVO<>();
        // Clears the thread-bound paging setting so it cannot carry over into a later query on the
        // same pooled thread.
        PageHelper.clearPage();
        resultVO.setListObj(pageInfo.getList());
        // The long total is cast to int for PageResultVO.
        resultVO.setTotal((int) pageInfo.getTotal());
        return resultVO;
    }

    @Override
    public PageResult<GiftPackDTO> getAllGiftPackInfoList(PagerRequestVO<GiftPackRequestDTO> pageGiftPackReq) {
        return null;
    }

    /**
     * Counts by giftPackId first and returns early when nothing matches, so the row query runs
     * only when the count is non-zero; reqDto.getObj() must be non-null.
     */
    @Override
    public PageResult<GiftPackDTO> getSoaGiftPackList(PagerRequestVO<CouponBagQueryInputDto> reqDto){
        CouponBagQueryInputDto dto = new CouponBagQueryInputDto();
        dto.setCurrentPage(reqDto.getCurrentPage());
        dto.setItemsPerPage(reqDto.getItemsPerPage());
        dto.setGiftPackId(reqDto.getObj().getGiftPackId());
        PageResult<GiftPackDTO> result = new PageResult();
        result.setTotal(giftPackReadDAO.countGiftPackByGiftPackIds(dto.getGiftPackId()));
        if (result.getTotal()==0){
            return result;
        }
        List<GiftPackDTO> qureyGiftPackRes = giftPackReadDAO.qureyGiftPackByGiftPackIds(dto);
        // Same peek-and-collect as above: changeStatus updates each row in place.
        qureyGiftPackRes.stream().peek(q -> q.changeStatus()).collect(Collectors.toList());
        result.setListObj(qureyGiftPackRes);
        return result;
    }

    /**
     * Builds the detail view from the pack row, all linked coupon themes unpaged, changeStatus,
     * and disease centers only when packGiveRule equals 2. A missing pack still yields
     * JsonResult.success with a null payload.
     */
    @Override
    public JsonResult<GiftPackInfoDTO> getGiftPackInfoById(Long giftPackId) {
        JsonResult<GiftPackInfoDTO> jsonResult = new JsonResult<>();
        GiftPackInfoDTO packInfoDTO = giftPackReadDAO.getGiftPackInfoById(giftPackId);
        if (packInfoDTO != null) {
            List<CouponForOtherTheme> giftCardInfoList = giftPackCouponThemeDAO.queryALLGiftPackCouponThemeList(giftPackId);
            packInfoDTO.setGiftCardInfoList(giftCardInfoList);
            packInfoDTO.changeStatus();
            if (null != packInfoDTO.getPackGiveRule() && packInfoDTO.getPackGiveRule() == 2) {
                //查询关联的疾病中心
                List<DiseaseCenterVO> diseaseCenterVOList = diseaseCenterReadManage.queryAllDiseaseCenterList(giftPackId);
                packInfoDTO.setDiseaseCenterVOList(diseaseCenterVOList);
            }
        }
        return JsonResult.success(packInfoDTO);
    }

    /**
     * Same assembly as getGiftPackInfoById, but the pack is found by type and its own id keys the
     * coupon-theme and disease-center lookups.
     */
    @Override
    public JsonResult<GiftPackInfoDTO> getGiftPackInfoByType(Integer giftPackType) {
        JsonResult<GiftPackInfoDTO> jsonResult = new JsonResult<>();
        GiftPackInfoDTO packInfoDTO = giftPackReadDAO.getGiftPackInfoByType(giftPackType);
        if (packInfoDTO != null) {
            Long giftPackId = packInfoDTO.getId();
            List<CouponForOtherTheme> giftCardInfoList = giftPackCouponThemeDAO.queryALLGiftPackCouponThemeList(giftPackId);
            packInfoDTO.setGiftCardInfoList(giftCardInfoList);
            packInfoDTO.changeStatus();
            if (null != packInfoDTO.getPackGiveRule() && packInfoDTO.getPackGiveRule() == 2) {
                //查询关联的疾病中心
                List<DiseaseCenterVO> diseaseCenterVOList = diseaseCenterReadManage.queryAllDiseaseCenterList(giftPackId);
                packInfoDTO.setDiseaseCenterVOList(diseaseCenterVOList);
            }
        }
        return JsonResult.success(packInfoDTO);
    }

    @Override
    public JsonResult<Object> updateGiftPackIdByType(GiftPackDTO giftPack) {
        JsonResult<Object> result = new JsonResult<>();
        // The DAO takes the pack id as int, so the Long is narrowed with intValue; getId() must be
        // non-null.
        giftPackReadDAO.updateGiftPackIdByType(giftPack.getPackType(), giftPack.getId().intValue());
        result.setMessage("修改成功");
        return result;
    }

    @Override
    public PageResult<GiftPackOutputDTO> getGiftPackList(CommonInputDTO<GiftPackInputDTO> commonInputDTO) {
        PageResult<GiftPackOutputDTO> pageResult = new PageResult<>();
        List<GiftPackOutputDTO> outputDTOS = new ArrayList<>();
        pageResult.setListObj(outputDTOS);
        GiftPackInputDTO inputDTO = commonInputDTO.getData();
        // A company id on the envelope overwrites any id already on the data object when
        // CollectionUtil.isBlank reports it non-blank.
        if (!CollectionUtil.isBlank(commonInputDTO.getCompanyId())){
            inputDTO.setCompanyId(commonInputDTO.getCompanyId());
        }
        // Copies the DTO's own getStartItem value into start before both queries read the DTO.
        inputDTO.setStart(inputDTO.getStartItem());
        try{
            // The count runs first; a zero total returns at once with the empty list set above and
            // skips the row query.
            int total = giftPackDAO.queryGiftPackListInfoCount(inputDTO);
            pageResult.setTotal(total);
            if (Objects.equals(0, total)){
                return pageResult;
            }
            outputDTOS = giftPackDAO.queryGiftPackListInfo(inputDTO);
            if (CollectionUtil.isBlank(outputDTOS)){
                return pageResult;
            }
            pageResult.setListObj(outputDTOS);
            return pageResult;
        }catch (Exception e){
            // Any failure in either query is printed and rethrown as a business exception carrying
            // the SYSTEM_ERROR code.
            e.printStackTrace();
            throw OdyExceptionFactory.businessException(BusinessConstants.SYSTEM_ERROR.getCode());
        }
    }

    @Override
    public List<GiftPackDTO> getQueryGiftPackInfoList(GiftPackRequestDTO giftPackRequestDTO) {
        // Unpaged pass-through: unlike queryGiftPackInfoList, it adds no % wildcards to the title
        // and does not call changeStatus on the rows.
        return  giftPackReadDAO.queryGiftPackInfoList(giftPackRequestDTO);
    }

    @Override
    public PageResult<GiftPackAndCouponOutputDTO> getGiftPackAndCouponList(CommonInputDTO<GiftPackAndCouponInputDTO> commonInputDTO) {

        PageResult<GiftPackAndCouponOutputDTO> pageResult = new PageResult<>();
        List<GiftPackAndCouponOutputDTO> outputDTOS = new ArrayList<>();
        pageResult.setListObj(outputDTOS);
        GiftPackAndCouponInputDTO inputDTO = commonInputDTO.getData();
        Integer currentPage = inputDTO.getCurrentPage();
        Integer itemsPerPage = inputDTO.getItemsPerPage();
        // A non-empty id list fixes the window at offset 0 and 100 rows, whatever paging was sent.
        if(Collections3.isNotEmpty(inputDTO.getIdsList())) {
            currentPage = 0;
            itemsPerPage = 100;
        }else {
            // Without ids, a page below 1 becomes 1 and a size below 1 becomes 10.
            if(inputDTO.getCurrentPage() < 1) {
                currentPage = 1;
            }
            if(inputDTO.getItemsPerPage() < 1) {
                itemsPerPage = 10;
            }
            // The page becomes a row offset stored back in currentPage: page 3 with size 10 gives
            // (3 - 1) * 10 = 20.
            currentPage = (currentPage - 1) * itemsPerPage;
        }
        inputDTO.setCurrentPage(currentPage);
        inputDTO.setItemsPerPage(itemsPerPage);
        try{
            int total = giftPackDAO.getGiftPackAndCouponCount(inputDTO);
            pageResult.setTotal(total);
            if (Objects.equals(0, total)){
                return pageResult;
            }
            outputDTOS = giftPackDAO.getGiftPackAndCouponList(inputDTO);
            if (CollectionUtil.isBlank(outputDTOS)){
                return pageResult;
            }
            // Fills the display amount, unit and value by rule type; rows of other rule types keep
            // what the DAO returned.
            outputDTOS.forEach(output -> {
                //折扣类型
                if(Objects.equals(output.getRuleType(), 4)) {
                    // Rule type 4 treats ruleVal as tenths after intValue drops any fraction:
                    // ruleVal 85 gives 85 / 10 = 8.5, rounded half up to one decimal and shown
                    // with the 折 unit, and ruleAmount becomes the use-up limit.
                    BigDecimal discount = new BigDecimal(output.getRuleVal().intValue());
                    BigDecimal divisor = new BigDecimal(10);
                    output.setCouponAmount(discount.divide(divisor, 1, BigDecimal.ROUND_HALF_UP));
                    output.setUseUpLimit(output.getRuleAmount());
                    output.setCouponUnit(I18nUtils.getI18n("折"));
                    output.setCouponValue(discount.divide(divisor, 1, BigDecimal.ROUND_HALF_UP));
                }
                // Types 5 and 7 show ruleAmount directly with the 元 unit.
                if(output.getRuleType() == 5 || output.getRuleType() == 7){
                    output.setCouponAmount(output.getRuleAmount());
                    output.setCouponUnit(I18nUtils.getI18n("元"));
                    output.setCouponValue(output.getRuleAmount());
                }
            });
            if(outputDTOS != null) {
                for (int i = 0; i < outputDTOS.size(); i++) {
                    // Two count queries per row: receives of the pack overall and receives by
                    // inputDTO's user.
                    Integer packReceiveSum = giftPackRecordReadDAO.countByGiftPackId(outputDTOS.get(i).getId());
                    Integer userReceiveSum = giftPackRecordReadDAO.countByGiftPackIdAndUserId(outputDTOS.get(i).getId(), inputDTO.getUserId());
                    // Status 2 when the pack's total receives equal numLimit or the user's
                    // receives equal individualLimit, 3 when the user has received the pack at
                    // least once, else 1. For example, numLimit 100 with 100 receives gives 2, and
                    // individualLimit 3 with 1 user receive gives 3. Both limits are matched by
                    // equality.
                    if (Objects.equals(packReceiveSum, outputDTOS.get(i).getNumLimit())) {
                        outputDTOS.get(i).setReceiveStatus(CouponConstant.COUNPON_RECEIVE_STATUS_2);
                    } else if (Objects.equals(userReceiveSum, outputDTOS.get(i).getIndividualLimit())) {
                        outputDTOS.get(i).setReceiveStatus(CouponConstant.COUNPON_RECEIVE_STATUS_2);
                    } else if (userReceiveSum > 0) {
                        outputDTOS.get(i).setReceiveStatus(CouponConstant.COUNPON_RECEIVE_STATUS_3);
                    } else {
                        outputDTOS.get(i).setReceiveStatus(CouponConstant.COUNPON_RECEIVE_STATUS_1);
                    }
                }
            }
            pageResult.setListObj(outputDTOS);
            return pageResult;
        }catch (Exception e){
            // Same error handling as getGiftPackList.
            e.printStackTrace();
            throw OdyExceptionFactory.businessException(BusinessConstants.SYSTEM_ERROR.getCode());
        }
    }

    /**
     * Computes how many more times the user may draw the pack into individualUserLimit, and
     * reports the user's receive count in receivedUserLimit.
     */
    @Override
    public JsonResult<GiftPackUserDTO> getGiftPackDrawCountByUser(Long giftPackId, Long userId) {
        GiftPackUserDTO giftPackUserDTO = new GiftPackUserDTO();
        giftPackUserDTO.setId(giftPackId);
        GiftPackInfoDTO packInfoDTO = giftPackReadDAO.getGiftPackInfoById(giftPackId);
        if (packInfoDTO == null){
            // An unknown pack id stops with business code 133098 before any counting.
            throw OdyExceptionFactory.businessException("133098");
        }
        //查看礼包领取总量
        Integer packReceiveSum = giftPackRecordReadDAO.countByGiftPackId(giftPackId);
        //查看用户领取量
        Integer userReceiveSum = giftPackRecordReadDAO.countByGiftPackIdAndUserId(giftPackId, userId);
        giftPackUserDTO.setReceivedUserLimit(userReceiveSum);
        // Zero is left once total receives equal useLimit or the user's receives equal
        // individualLimit; e.g. useLimit 50 with 50 receives gives 0.
        if (Objects.equals(packReceiveSum, packInfoDTO.getUseLimit())){
            giftPackUserDTO.setIndividualUserLimit(0);
        }else if (Objects.equals(userReceiveSum, packInfoDTO.getIndividualLimit())){
            giftPackUserDTO.setIndividualUserLimit(0);
        }else if (userReceiveSum > 0){
            // 用户领取量大于0：个人限制数量减用户领取量，大于0则展示该数量，否则展示0
            Integer limit = packInfoDTO.getIndividualLimit() - userReceiveSum;
            // individualLimit 5 with 2 user receives gives 5 - 2 = 3; 6 receives would give -1,
            // which is shown as 0.
            if (limit > 0){
                giftPackUserDTO.setIndividualUserLimit(limit);
            }else {
                giftPackUserDTO.setIndividualUserLimit(0);
            }
        }else {
            //用户领取量为0：剩余总量不少于个人限制数量时展示个人限制数量，否则展示剩余总量
            Integer numLimit = packInfoDTO.getUseLimit() - packReceiveSum - packInfoDTO.getIndividualLimit();
            // useLimit 100, 98 receives and individualLimit 5 give 100 - 98 - 5 = -3, so the
            // remaining 2 is shown; with 90 receives the result is 5, so individualLimit 5 is
            // shown.
            if (numLimit >= 0) {
                giftPackUserDTO.setIndividualUserLimit(packInfoDTO.getIndividualLimit());
            } else {
                giftPackUserDTO.setIndividualUserLimit(packInfoDTO.getUseLimit() - packReceiveSum);
            }
        }
        return JsonResult.success(giftPackUserDTO);
    }
}
