/*
 * Reads gift card themes for a company: a paged list of enabled themes, and the detail of a single
 * theme with its rule configuration merged in. The list path builds criteria from optional id and
 * title filters, adds the caller's company, counts the matches, and only then selects the page and
 * copies each row into an output DTO. The detail path loads the theme by primary key, loads the
 * config rows that reference it, and maps each supported rule type onto fields of that same DTO.
 */
package com.calvatro.basics.giftcard.business.read.manage.impl;

import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.dao.giftcard.GiftcardThemeConfigDAO;
import com.calvatro.basics.dao.giftcard.GiftcardThemeDAO;
import com.calvatro.basics.giftcard.business.read.manage.GiftcardProdRefReadManage;
import com.calvatro.basics.giftcard.model.dto.input.GiftcardThemeQueryInputDto;
import com.calvatro.basics.giftcard.model.dto.output.GiftcardThemeOutputDto;
import com.calvatro.basics.giftcard.model.po.GiftcardThemeConfigPO;
import com.calvatro.basics.giftcard.model.po.GiftcardThemeConfigPOExample;
import com.calvatro.basics.giftcard.model.po.GiftcardThemePO;
import com.calvatro.basics.giftcard.model.po.GiftcardThemePOExample;
import com.calvatro.basics.promotion.business.utils.BeanUtils;
import com.calvatro.page.PageResult;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("giftcardProdRefReadManage")
public class GiftcardProdRefReadManageImpl implements GiftcardProdRefReadManage {

    @Resource
    private GiftcardThemeDAO giftcardThemeDaoRead;

    @Resource
    private GiftcardThemeConfigDAO giftcardThemeConfigDaoRead;

    @Override
    public PageResult<GiftcardThemeOutputDto> getThemeList(CommonInputDTO<GiftcardThemeQueryInputDto> commonInputDTO) {
        GiftcardThemeQueryInputDto inputDto = commonInputDTO.getData();
        PageResult<GiftcardThemeOutputDto> pageResult = new PageResult<>();
        List<GiftcardThemeOutputDto> outputDtos = new ArrayList<>();

        GiftcardThemePOExample giftcardThemePoExample = new GiftcardThemePOExample();
        // getQueryCondition creates the single criteria group on this example, so the company
        // condition added next is ANDed with the optional filters and the enabled-status check.
        GiftcardThemePOExample.Criteria criteria = getQueryCondition(inputDto,giftcardThemePoExample);
        criteria.andCompanyIdEqualTo(commonInputDTO.getCompanyId());
        giftcardThemePoExample.setOrderByClause(" create_time desc");
        giftcardThemePoExample.setLimitClauseStart((long)inputDto.getStartItem());
        giftcardThemePoExample.setLimitClauseCount((long)inputDto.getItemsPerPage());

        // Ordering and limits are already on the example when the count runs, and a zero total
        // returns a result that has the total but no list set.
        int total = giftcardThemeDaoRead.countByExample(giftcardThemePoExample);
        pageResult.setTotal(total);
        if (total == 0) {
            return pageResult;
        }
        List<GiftcardThemePO> giftcardThemePoList = giftcardThemeDaoRead.selectByExample(giftcardThemePoExample);
        // A null or empty select leaves the output list empty, and that empty list is still set on
        // the result.
        if(giftcardThemePoList !=null && !giftcardThemePoList.isEmpty()){
            for(GiftcardThemePO themePo:giftcardThemePoList){
                GiftcardThemeOutputDto queryOutputDto = new GiftcardThemeOutputDto();
                BeanUtils.copyProperties(themePo,queryOutputDto);
                outputDtos.add(queryOutputDto);
            }
        }

        pageResult.setListObj(outputDtos);
        return pageResult;
    }

    private GiftcardThemePOExample.Criteria getQueryCondition(GiftcardThemeQueryInputDto inputDto, GiftcardThemePOExample giftcardThemePoExample) {
        GiftcardThemePOExample.Criteria criteria = giftcardThemePoExample.createCriteria();
        // The id is matched exactly, while the title becomes a prefix pattern, so "Gold" is turned
        // into "Gold%".
        if (inputDto.getId()!= null) {
            criteria.andIdEqualTo(inputDto.getId());
        }
        if (inputDto.getThemeTitle()!= null) {
            criteria.andThemeTitleLike(inputDto.getThemeTitle()+"%");
        }

        criteria.andStatusEqualTo(4);//启用的
        return criteria;
    }

    @Override
    public GiftcardThemeOutputDto getThemeDetail(CommonInputDTO<GiftcardThemeQueryInputDto> commonInputDTO) {
        GiftcardThemeQueryInputDto inputDto = commonInputDTO.getData();
        Long giftcardThemeId = inputDto.getId();
        GiftcardThemeOutputDto outputDto = new GiftcardThemeOutputDto();
        // The detail is fetched by id alone, with no company or status condition, and all matching
        // properties are copied before the config is applied.
        GiftcardThemePO giftcardThemePo = giftcardThemeDaoRead.selectByPrimaryKey(giftcardThemeId);
        BeanUtils.copyProperties(giftcardThemePo, outputDto);
        GiftcardThemeConfigPOExample configPoExample = new GiftcardThemeConfigPOExample();
        // Config rows are linked to the theme by its id, and when there are none the DTO keeps
        // only the theme's own fields.
        configPoExample.createCriteria().andGiftcardThemeIdEqualTo(giftcardThemeId);
        List<GiftcardThemeConfigPO> giftcardThemeConfigPoList = giftcardThemeConfigDaoRead.selectByExample(configPoExample);
        if (giftcardThemeConfigPoList != null && !giftcardThemeConfigPoList.isEmpty()) {
            fillThemeConfigByPoList(giftcardThemeConfigPoList, outputDto);
        }
        return outputDto;
    }

    /**
     * Rows are applied in list order, so a later row of the same rule type overwrites an earlier
     * one. Rule types other than 1, 2 and 6 are ignored.
     */
    private void fillThemeConfigByPoList(List<GiftcardThemeConfigPO> giftcardThemeConfigPoList, GiftcardThemeOutputDto outputDto) {
        for(GiftcardThemeConfigPO configPo:giftcardThemeConfigPoList){
            if(configPo.getRuleType().intValue() == 1){//卡生效时间
                outputDto.setStartTime(configPo.getRuleTimeConfig1());
                outputDto.setEndTime(configPo.getRuleTimeConfig2());
            }
            else if(configPo.getRuleType().intValue() == 2){//绑定有效期
                outputDto.setEffMonths(configPo.getRuleVal());
            }
            else if(configPo.getRuleType().intValue() == 6){//支付平台
                outputDto.setPayPlatform(configPo.getRuleValStr1());
                outputDto.setPayConfig(configPo.getRuleValStr2());
            }

        }
    }

}
