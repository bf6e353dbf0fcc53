/*
 * Serves member-type lookups for the promotion screens, either for whole channels or narrowed to
 * what a marketing theme config allows. The endpoint reads refType, promotionId and channelCodes
 * from the request body. When both refType and promotionId are null, it returns the full
 * member-type list for the channels. Otherwise it loads the theme config for the current company
 * and keeps only the member types and levels that config names. Both paths wrap their list with
 * BaseAction's successReturnObject.
 */
package com.calvatro.back.promotion.web.read.action;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.promotion.business.read.manage.ouser.OuserReadManage;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.promotion.model.dto.QueryUserTypeDTO;
import com.calvatro.basics.promotion.model.vo.MemberLevelVO;
import com.calvatro.basics.promotion.model.vo.MemberTypeVO;
import com.calvatro.basics.utils.Collections3;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 会员查询接口
 *
 */
@Controller
@RequestMapping("ouserRead")
public class OuserReadAction extends BaseAction {

    @Resource(name = "ouserReadManage")
    private OuserReadManage ouserReadManage;

    @Resource
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    /**
     * 查询会员类型
     * @param queryUserTypeDTO
     * @return
     */
    @RequestMapping(value = "queryMemberTypeList",method = {RequestMethod.POST, RequestMethod.GET})
    @ResponseBody
    public Object queryUserTypeList(@RequestBody QueryUserTypeDTO queryUserTypeDTO) {
        Integer refType = queryUserTypeDTO.getRefType();
        Long promotionId = queryUserTypeDTO.getPromotionId();
        List<String> channelCodes = queryUserTypeDTO.getChannelCodes();
        //如果为空，查询所有的会员类型
        if (Objects.isNull(refType) && Objects.isNull(promotionId)) {
            List<MemberTypeVO> vo = ouserReadManage.queryMemberTypeList(channelCodes);
            return successReturnObject(vo);
        }
        // 根据活动查询活动指定会员类型，会员等级
        MktThemeConfigPlainDto plainDto = mktThemeConfigReadManage.queryMktThemeConfigList1(queryUserTypeDTO.getRefType(), queryUserTypeDTO.getPromotionId(), SystemContext.getCompanyId());
        List<MemberTypeVO> memberTypeListResult = new ArrayList<>();
        // If the config has no memberTypes, the result is an empty list, not the unfiltered list.
        if (Collections3.isNotEmpty(plainDto.getMemberTypes())) {
            List<MemberTypeVO> memberTypeList = ouserReadManage.queryMemberTypeList(channelCodes);
            if (Collections3.isNotEmpty(memberTypeList)) {
                for (MemberTypeVO memberType : memberTypeList) {
                    // 如果该会员类型在选择的会员类型范围内
                    if (plainDto.getMemberTypes().contains(memberType.getMemberType()) && !Collections3.isEmpty(memberType.getMemberLevelList())) {
                        // A new VO is built so that only the allowed levels are attached; the
                        // source VO's level list is not modified.
                        MemberTypeVO memberTypeResult = new MemberTypeVO();
                        memberTypeResult.setMemberType(memberType.getMemberType());
                        memberTypeResult.setMemberTypeName(memberType.getMemberTypeName());
                        for (MemberLevelVO memberLevel : memberType.getMemberLevelList()) {
                            //在设定范围内的会员等级
                            if (plainDto.getMemberLevels().contains(memberLevel.getLevelCode())) {
                                memberTypeResult.getMemberLevelList().add(memberLevel);
                            }
                        }
                        // The type is added once it passes the type check, even when none of its
                        // levels match the config's levels.
                        memberTypeListResult.add(memberTypeResult);
                    }
                }
            }
        }
        return successReturnObject(memberTypeListResult);
    }
}
