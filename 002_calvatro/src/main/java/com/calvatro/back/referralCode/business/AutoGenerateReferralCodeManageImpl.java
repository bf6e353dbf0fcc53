/*
 * Issues referral codes automatically to members of each active referral-code theme, either for
 * all themes as a scheduled job or for one theme on demand. generateRecommendCode loads the
 * effective themes and their marketing configs. For each configured theme it then pages through
 * matching members, 500 at a time, from the remote user service. Each page is tagged as new or
 * returning members. Users outside the theme's scopes and users who already own a code for that
 * theme are removed, and the rest get fresh codes written in one batch through
 * ReferralCodeUserWriteManage.
 */
package com.calvatro.back.referralCode.business;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.coupon.business.utils.CodeUtil;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.referralCode.business.read.ReferralCodeReadManage;
import com.calvatro.back.referralCode.business.write.ReferralCodeUserWriteManage;
import com.calvatro.back.utils.jobtask.manage.JobTaskExecutor;
import com.calvatro.basics.common.model.facade.user.dto.UserIdentityInputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserInfoOutputDTO;
import com.calvatro.basics.coupon.model.vo.MemberUserQueryVO;
import com.calvatro.basics.coupon.model.vo.MemberUserResultVO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.refferralcode.model.po.ReferralCodeThemePO;
import com.calvatro.basics.refferralcode.model.po.ReferralCodeUserPO;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeUserAddVO;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.soa.InputDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("autoGenerateReferralCodeManage")
public class AutoGenerateReferralCodeManageImpl implements AutoGenerateReferralCodeManage, JobTaskExecutor {

    private Logger logger = LogUtils.getLogger(getClass());

    @Autowired
    private MktThemeConfigReadManage mktThemeConfigReadManage;
    @Autowired
    private ReferralCodeUserWriteManage referralCodeUserWriteManage;
    @Autowired
    private ReferralCodeReadManage referralCodeReadManage;
    @Autowired
    private UserRemoteService userRemoteService;

    /**
     * Page size for the member query; each page becomes at most one batch insert, so this also
     * caps the rows written per insert call.
     */
    private final int ITEMS_PER_PAGE_500 = 500;


    @Override
    public void generateRecommendCode(Long referralThemeId) {

        // Company id is read once here for the config lookup; the identity query further down
        // reads the context again.
        Long companyId = SystemContext.getCompanyId();

        // 查询服务器上面有效的推荐码主题关联数据列表
        List<ReferralCodeThemePO> themeList = referralCodeReadManage.queryEffectiveReferralCodeThemeList(referralThemeId);

        // No effective theme means nothing to issue, so the method returns before any remote call.
        if (Collections3.isEmpty(themeList)) {
            return;
        }

        // 获取有效的推荐码主题id
        List<Long> themeIds = Collections3.extractToList(themeList, "id");

        // 根据有效的推荐码主题和类型（是推荐码使用）查询营销主题配置表
        Map<Long, MktThemeConfigPlainDto> themeIdMktThemeConfigPlainDtoMap = mktThemeConfigReadManage.
                queryMktThemeConfigListByObjectType1(7,
                        themeIds, companyId, 1);

        // Themes are handled one after another; a failed member query ends only the current theme,
        // and later themes still run.
        for (ReferralCodeThemePO referralCodeThemePo : themeList) {

            logger.info("自动发放优惠码定时任务…………………………………………开始处理themeId=" + referralCodeThemePo.getId());

            Long themeId = referralCodeThemePo.getId();

            // A theme with no matching config entry is skipped, not treated as open to everyone.
            MktThemeConfigPlainDto value = themeIdMktThemeConfigPlainDtoMap.get(themeId);
            if (value == null) {
                continue;
            }

            Set<String> memberTypeList = value.getMemberTypes();
            Set<String> memberLevelList = value.getMemberLevels();
            // The member query needs at least one member type or level; a theme with both empty is
            // skipped.
            if (Collections3.isEmpty(memberTypeList) && Collections3.isEmpty(memberLevelList)) {
                continue;
            }

            // Scopes hold the user-type codes (1 or 2, as set below) allowed to receive a code;
            // with none, no user could pass the filter, so the theme is skipped.
            Set<Integer> userScopes = value.getUserScopes();
            if (Collections3.isEmpty(userScopes)) {
                continue;
            }

            // Pages are 1-based; pageNo advances after every page, whether or not any codes were
            // written for it.
            int pageNo = 1;

            // Ends when a page returns no users or when a page query throws; a rerun picks up
            // users still without a code.
            while (true) {
                // A fresh query object is built per page, with the config sets copied into lists
                // for the remote call.
                MemberUserQueryVO memberUserQueryVO = new MemberUserQueryVO();
                memberUserQueryVO.setMemberTypes(new ArrayList<>(memberTypeList));
                memberUserQueryVO.setMemberLevels(new ArrayList<>(memberLevelList));
                memberUserQueryVO.setCurrentPage(pageNo);
                memberUserQueryVO.setItemsPerPage(ITEMS_PER_PAGE_500);

                // 调用外围用户服务的相关接口根据会员或者等级信息查询用户列表，查询失败时结束本主题
                List<MemberUserResultVO> users = null;
                try {
                    users = userRemoteService.getUsersByMemberTypeLevel(memberUserQueryVO);
                } catch (Exception e) {
                    // The exception is logged and the loop breaks, so users on this and later
                    // pages of the theme are left for a later run.
                    OdyExceptionFactory.log(e);
                    break;
                }
                // A null or empty page marks the end of this theme's members.
                if (!Collections3.isNotEmpty(users)) {
                    logger.info("自动发放优惠码定时任务…………………………………………处理完成themeId=" + referralCodeThemePo.getId());
                    break;
                }

                // 针对数据 获取新老用户
                List<Long> userIds = Collections3.extractToList(users, "userId");
                UserIdentityInputDTO userIdentityInputDTO = new UserIdentityInputDTO();
                userIdentityInputDTO.setUserIdList(userIds);
                userIdentityInputDTO.setCurrentPage(1);
                // Page size equals the number of ids so every identity row for this page comes
                // back in one call, e.g. 500 ids give currentPage 1 and itemsPerPage 500.
                userIdentityInputDTO.setItemsPerPage(userIds.size());
                userIdentityInputDTO.setCompanyId(SystemContext.getCompanyId());
                List<UserInfoOutputDTO> listObj = userRemoteService.listUserIdentityInfoPage(userIdentityInputDTO).getData();


                // Keyed by user id; if the service returns the same user twice, the first entry is
                // kept.
                Map<Long, UserInfoOutputDTO> userInfoMap = listObj.stream()
                        .collect(Collectors.toMap(UserInfoOutputDTO::getUserId, Function.identity(), (v1, v2) -> v1));

                for (MemberUserResultVO user : users) {
                    UserInfoOutputDTO userInfo = userInfoMap.get(user.getUserId());
                    if (userInfo != null) {
                        // New members get user type 1 and others 2; a user missing from the
                        // identity map keeps the type the member query gave it, and that value is
                        // what the scope check tests.
                        user.setUserType(userInfo.isNewMember() ? Integer.valueOf("1") : Integer.valueOf("2"));
                    }
                }

                // 根据上面接口查询到的用户信息查询不可以领券的用户名单，这些用户不可以领券，要排除
                List<Long> existsUserIds = new ArrayList<>();
                // The call returns the owner-type code rows these users already hold in this
                // theme; their bound user ids become the exclusion list.
                List<ReferralCodeUserPO> referralCodeUserPoList = referralCodeUserWriteManage.validateUserCanSendReferralCode(userIds, themeId);
                if (Collections3.isNotEmpty(referralCodeUserPoList)) {
                    existsUserIds = Collections3.extractToList(referralCodeUserPoList, "bindUserId");
                }

                // The explicit iterator allows removal while walking the list. Example: of 500
                // users, 20 outside scope and 30 already holding a code leave 450 for code
                // generation.
                for (Iterator<MemberUserResultVO> it = users.iterator(); it.hasNext(); ) {
                    MemberUserResultVO user = it.next();
                    // 当且仅当：用户类型在发放范围内，且不在排除列表中，才保留
                    if (!(userScopes.contains(user.getUserType())
                            && !existsUserIds.contains(user.getUserId()))) {
                        logger.info("自动发放优惠码定时任务……………themeId=" + referralCodeThemePo.getId()
                                + ",userId=" + user.getUserId() + ",该用户不发放");
                        it.remove();
                    }
                }

                // 批量生成推荐码
                if (Collections3.isNotEmpty(users)) {
                    List<ReferralCodeUserAddVO> referralCodeUserAddVoList = new ArrayList<>();
                    // One code is generated per remaining user, and the i-th code is paired with
                    // the i-th user in the loop below.
                    List<String> codeList = CodeUtil.batchGenerateRecommendCodes(users.size(), null, null);
                    for (int i = 0; i < users.size(); i++) {
                        MemberUserResultVO user = users.get(i);
                        ReferralCodeUserAddVO vo = new ReferralCodeUserAddVO();
                        vo.setReferralCode(codeList.get(i));
                        vo.setBindUserId(user.getUserId());
                        vo.setBindCellNo(user.getCellNo());
                        vo.setReferralCodeThemeId(themeId);
                        // Theme name, validity window and both limits are copied onto each code so
                        // the write side can build the code, its limit rule and its counter
                        // without reloading the theme.
                        vo.setReferralCodeThemeName(referralCodeThemePo.getName());
                        vo.setStartTime(referralCodeThemePo.getStartTime());
                        vo.setEndTime(referralCodeThemePo.getEndTime());
                        vo.setTotalLimit(referralCodeThemePo.getTotalLimit());
                        vo.setIndividualLimit(referralCodeThemePo.getIndividualLimit());

                        referralCodeUserAddVoList.add(vo);
                    }

                    InputDTO<List<ReferralCodeUserAddVO>> inputDTO = InputDTOBuilder.build(referralCodeUserAddVoList);
                    // Each page is written with its own call before the next page is queried.
                    referralCodeUserWriteManage.batchInsertReferralCodeUserWithTx(inputDTO);
                }

                pageNo++;
            }
        }
    }

    
    @Override
    public void executeWithTx() {
        logger.info("开始执行自动发放优惠码定时任务…………………………………………");
        // Passes no theme id, leaving the choice of themes to queryEffectiveReferralCodeThemeList.
        generateRecommendCode(null);
        logger.info("完成执行自动发放优惠码定时任务…………………………………………");
    }
}
