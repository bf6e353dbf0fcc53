/*
 * Serves the current company's gift card theme reads: a filtered, paged list with sold counts, a
 * detail view merged from its config rows, and a count of themes with status 4. The paged query
 * maps the request filter into a query DTO and clears the -1 "any" values. It then builds criteria
 * through getQueryCondition, counts, selects one page, batch-fills sold counts through
 * fillupSoldCards and maps the rows to view VOs. Each theme query is scoped by the company id from
 * SystemContext.
 */
package com.calvatro.back.giftcard.business.read.manage.giftcard.impl;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.coupon.business.utils.ObjectMapper;
import com.calvatro.back.giftcard.business.read.manage.giftcard.GiftcardTypeReadManage;
import com.calvatro.back.giftcard.business.ref.GiftcardTypeServiceFacade;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductDTO;
import com.calvatro.basics.coupon.model.vo.SoldCardsVO;
import com.calvatro.basics.dao.giftcard.GiftcardAccountItemDAO;
import com.calvatro.basics.dao.giftcard.GiftcardThemeConfigDAO;
import com.calvatro.basics.dao.giftcard.GiftcardThemeDAO;
import com.calvatro.basics.giftcard.model.dto.input.GiftcardThemeQueryInputDto;
import com.calvatro.basics.giftcard.model.dto.output.GiftcardThemeDetailOutputDto;
import com.calvatro.basics.giftcard.model.dto.output.GiftcardThemeQueryOutputDto;
import com.calvatro.basics.giftcard.model.po.GiftcardThemeConfigPO;
import com.calvatro.basics.giftcard.model.po.GiftcardThemeConfigPOExample;
import com.calvatro.basics.giftcard.model.po.GiftcardThemePO;
import com.calvatro.basics.giftcard.model.po.GiftcardThemePOExample;
import com.calvatro.basics.giftcard.model.vo.GiftcardTypeDetailViewVO;
import com.calvatro.basics.giftcard.model.vo.GiftcardTypeQueryVO;
import com.calvatro.basics.giftcard.model.vo.GiftcardTypeViewVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.page.PageResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("giftcardTypeReadManage")
public class GiftcardTypeReadManageImpl implements GiftcardTypeReadManage {
    /**
     * Filter value for status and card type that means no filter; it is reset to null so
     * getQueryCondition adds no condition for it.
     */
    private static final int ALL = -1;
    private static final Logger logger = LoggerFactory.getLogger(GiftcardTypeReadManageImpl.class);

    @Autowired
    private GiftcardAccountItemDAO giftcardAccountItemDAO;

    @Autowired
    private GiftcardThemeDAO giftcardThemeDAO;

    @Autowired
    private GiftcardThemeConfigDAO giftcardThemeConfigDAO;

    @Override
    public PagerResponseVO<GiftcardTypeViewVO> queryGiftcardTypePg(PagerRequestVO<GiftcardTypeQueryVO> requestVO) {
        PagerResponseVO<GiftcardTypeViewVO> pagerResponseVO = new PagerResponseVO<>();

        GiftcardThemeQueryInputDto giftcardThemeQueryInputDto = new GiftcardThemeQueryInputDto();
        GiftcardTypeQueryVO giftcardTypeQueryVO = requestVO.getObj();
        if (giftcardTypeQueryVO != null) {
            giftcardThemeQueryInputDto = (GiftcardThemeQueryInputDto) ObjectMapper.transferObject(giftcardTypeQueryVO, GiftcardThemeQueryInputDto.class);
            // Comparing through Integer.valueOf(ALL).equals avoids unboxing, so a null status or
            // card type is simply left null.
            if (Integer.valueOf(ALL).equals(giftcardThemeQueryInputDto.getStatus())) {
                giftcardThemeQueryInputDto.setStatus(null);
            }
            if (Integer.valueOf(ALL).equals(giftcardThemeQueryInputDto.getCardType())) {
                giftcardThemeQueryInputDto.setCardType(null);
            }
        }

        giftcardThemeQueryInputDto.setCurrentPage(requestVO.getCurrentPage());
        giftcardThemeQueryInputDto.setItemsPerPage(requestVO.getItemsPerPage());
        giftcardThemeQueryInputDto.setContainsOut(false);

        PageResult<GiftcardThemeQueryOutputDto> pageResult = new PageResult<>();
        List<GiftcardThemeQueryOutputDto> outputDtos = new ArrayList<>();
        GiftcardThemePOExample giftcardThemePoExample = new GiftcardThemePOExample();
        GiftcardThemePOExample.Criteria criteria = getQueryCondition(giftcardThemeQueryInputDto, giftcardThemePoExample);

        // Added after the optional filters, so the company condition is ANDed into the same
        // criteria group.
        criteria.andCompanyIdEqualTo(SystemContext.getCompanyId());

        giftcardThemePoExample.setOrderByClause(" create_time desc");

        // Page window for the select: the start comes from the DTO's getStartItem and the count is
        // itemsPerPage.
        giftcardThemePoExample.setLimitClauseStart((long) giftcardThemeQueryInputDto.getStartItem());
        giftcardThemePoExample.setLimitClauseCount((long) giftcardThemeQueryInputDto.getItemsPerPage());

        // Counting first lets an empty match return at once, without running the select; the fresh
        // response is returned with total and list left unset.
        int total = giftcardThemeDAO.countByExample(giftcardThemePoExample);
        pageResult.setTotal(total);

        if (total == 0){
            return pagerResponseVO;
        }

        List<GiftcardThemePO> giftcardThemePoList = giftcardThemeDAO.selectByExample(giftcardThemePoExample);

        if (giftcardThemePoList != null && !giftcardThemePoList.isEmpty()) {
            // Copies matching properties by name from each persisted theme into an output DTO,
            // keeping the select's newest-first order.
            for (GiftcardThemePO themePo : giftcardThemePoList) {

                GiftcardThemeQueryOutputDto queryOutputDto = new GiftcardThemeQueryOutputDto();

                BeanUtils.copyProperties(themePo, queryOutputDto);
                outputDtos.add(queryOutputDto);
            }
            //填充已出售礼品卡数量
            outputDtos = fillupSoldCards(outputDtos);
        }
        pageResult.setListObj(outputDtos);
        List<GiftcardTypeViewVO> giftcardTypeViewVoList = new ArrayList<>();

        pagerResponseVO.setTotal(pageResult.getTotal());

        if (pageResult.getTotal() > 0) {
            giftcardTypeViewVoList = ObjectMapper.transferObjectList(pageResult.getListObj(), GiftcardTypeViewVO.class);
        }
        pagerResponseVO.setListObj(giftcardTypeViewVoList);

        return pagerResponseVO;
    }

    //填充已出售礼品卡数量
    private List<GiftcardThemeQueryOutputDto> fillupSoldCards(List<GiftcardThemeQueryOutputDto> outputDtos) {
        List<GiftcardThemeQueryOutputDto> forReturnDtos = new ArrayList<>();
        List<Long> giftcardThemeIds = new ArrayList<>();
        for (GiftcardThemeQueryOutputDto dto : outputDtos) {
            giftcardThemeIds.add(dto.getId());
        }
        Map<String,Object> map = new HashMap<>();
        map.put("giftcardThemeIds", giftcardThemeIds);
        map.put("companyId", SystemContext.getCompanyId());

        List<SoldCardsVO> soldCardsVoList = giftcardAccountItemDAO.countSoldCards(map);

        for (GiftcardThemeQueryOutputDto dto : outputDtos) {
            GiftcardThemeQueryOutputDto returnDto = new GiftcardThemeQueryOutputDto();
            BeanUtils.copyProperties(dto,returnDto);
            for(SoldCardsVO vo:soldCardsVoList){
                if(dto.getId().equals(vo.getGiftcardThemeId())){
                    returnDto.setSoldCards(vo.getSoldCards());
                }
            }
            forReturnDtos.add(returnDto);
        }


        return forReturnDtos;
    }

    /**
     * Adds one AND condition for each non-null field of the DTO and returns the criteria so the
     * caller can append the company filter. The title is a prefix match: "Spring" becomes
     * "Spring%" and matches "Spring Sale". The start and end times bound create_time inclusively
     * on both sides.
     */
    private GiftcardThemePOExample.Criteria getQueryCondition(GiftcardThemeQueryInputDto inputDto,GiftcardThemePOExample giftcardThemePoExample) {
        GiftcardThemePOExample.Criteria criteria = giftcardThemePoExample.createCriteria();
        if (inputDto.getId() != null) {
            criteria.andIdEqualTo(inputDto.getId());
        }
        if (inputDto.getThemeTitle() != null) {
            criteria.andThemeTitleLike(inputDto.getThemeTitle()+"%");
        }
        if (inputDto.getStatus() != null) {
            criteria.andStatusEqualTo(inputDto.getStatus());
        }
        if (inputDto.getCardType() != null) {
            criteria.andCardTypeEqualTo(inputDto.getCardType());
        }
        if (inputDto.getCardAmount() != null) {
            criteria.andCardAmountEqualTo(inputDto.getCardAmount());
        }
        if (inputDto.getStartTime() != null) {
            criteria.andCreateTimeGreaterThanOrEqualTo(inputDto.getStartTime());
        }
        if (inputDto.getEndTime() != null) {
            criteria.andCreateTimeLessThanOrEqualTo(inputDto.getEndTime());
        }

        return criteria;
    }

    //获取礼品卡模板详细信息根据ID
    @Override
    public GiftcardTypeDetailViewVO queryGiftcardTypeDetailById(GiftcardTypeQueryVO giftcardTypeQueryVO) {
        // Returns an empty VO when no theme has this id in the current company; otherwise it
        // returns the theme's fields overlaid with its config rules.
        GiftcardTypeDetailViewVO result = new GiftcardTypeDetailViewVO();

        Long giftcardThemeId = giftcardTypeQueryVO.getId();

        GiftcardThemeDetailOutputDto outputDto = new GiftcardThemeDetailOutputDto();

        //查询主表
        GiftcardThemePOExample themePoExample = new GiftcardThemePOExample();
        // Both id and company must match, so a theme of another company yields the empty result.
        themePoExample.createCriteria().andIdEqualTo(giftcardThemeId).andCompanyIdEqualTo(SystemContext.getCompanyId());
        List<GiftcardThemePO> themePoList = giftcardThemeDAO.selectByExample(themePoExample);
        // When no theme matches, the variable is null and an empty result is returned.
        GiftcardThemePO giftcardThemePo = (themePoList == null || themePoList.isEmpty()) ? null : themePoList.get(0);
        if (giftcardThemePo == null) {
            return result;
        }
        BeanUtils.copyProperties(giftcardThemePo,outputDto);

        //查询从表
        GiftcardThemeConfigPOExample configPoExample = new GiftcardThemeConfigPOExample();
        // The config rows are filtered by theme id only; the company check was already enforced by
        // the theme lookup above.
        configPoExample.createCriteria().andGiftcardThemeIdEqualTo(giftcardThemeId);

        List<GiftcardThemeConfigPO> giftcardThemeConfigPoList =  giftcardThemeConfigDAO.selectByExample(configPoExample);

        if(giftcardThemeConfigPoList != null && !giftcardThemeConfigPoList.isEmpty()){
            fillThemeConfigByPoList(giftcardThemeConfigPoList,outputDto);
        }
        // Config fields are merged into outputDto before this mapping, so the VO carries both the
        // main-table and the config values.
        result = (GiftcardTypeDetailViewVO) ObjectMapper.transferObject(outputDto,GiftcardTypeDetailViewVO.class);
        return result;
    }


    // 规则类型: 1 有效时间段, 2 有效月数, 6 支付配置
    private void fillThemeConfigByPoList(List<GiftcardThemeConfigPO> giftcardThemeConfigPoList,GiftcardThemeDetailOutputDto outputDto) {
        // Rows of any other rule type are skipped. When several rows share a type, the later row
        // overwrites the earlier one. getRuleType() must be non-null, since intValue() is called
        // on it.
        for (GiftcardThemeConfigPO configPo : giftcardThemeConfigPoList) {
            if (configPo.getRuleType().intValue() == 1) {
                outputDto.setStartTime(configPo.getRuleTimeConfig1());
                outputDto.setEndTime(configPo.getRuleTimeConfig2());
            } else if (configPo.getRuleType().intValue() == 2) {
                outputDto.setEffMonths(configPo.getRuleVal());
            } else if (configPo.getRuleType().intValue() == 6) {
                outputDto.setPayPlatform(configPo.getRuleValStr1());
                outputDto.setPayConfig(configPo.getRuleValStr2());
            }
        }
    }


    /**
     * 查询有效的礼品卡模板数量
     */
    @Override
    public Integer queryEffectiveActivityNum() {
        // Delegates to the private counter, which scopes the count to the current company.
        return queryBackEffectiveActivityNum();
    }

    @Override
    public List<MerchantProductDTO> getVisualGiftCardMerchantProducts(){
        // Returns whatever the static facade method yields, with no further processing here.
        return GiftcardTypeServiceFacade.queryGiftcardMerchantProducts();
    }
    private Integer queryBackEffectiveActivityNum() {
        Long companyId = SystemContext.getCompanyId();
        GiftcardThemePOExample example = new GiftcardThemePOExample();
        // Counts only the current company's themes whose status equals 4.
        example.createCriteria().andStatusEqualTo(4).andCompanyIdEqualTo(companyId);
        int count = 0;
        count = giftcardThemeDAO.countByExample(example);
        return count;
    }
}
