/*
 * Wraps remote user, member and channel lookups for the coupon and promotion code behind a Spring
 * component. Each public method fills an SDK request object, sends it through SoaSdk.invoke and
 * copies the reply into local DTOs or VOs, often with DeepCopier. Missing channel codes fall back
 * to DomainContainer, and several requests take the company id from SystemContext rather than from
 * a parameter. Long id lists go to ParamInBatchUtils together with an anonymous PageCallBack that
 * makes the remote call for the ids it is handed. Paged replies are rewrapped as PageResult
 * objects stamped with the success code, and one query is gated by a switcher flag.
 */
package com.calvatro.basics.remote.user;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.coupon.business.write.manage.springbatch.MobilePhone;
import com.calvatro.basics.coupon.model.dto.input.SendUserDTO;
import com.calvatro.back.promotion.business.utils.ParamInBatchUtils;
import com.calvatro.basics.common.model.facade.crm.dto.UserDTO;
import com.calvatro.basics.common.model.facade.order.dto.result.PageResult;
import com.calvatro.basics.common.model.facade.user.dict.UserIdentityTypeEnum;
import com.calvatro.basics.common.model.facade.user.dto.ChannelInfoOutDTO;
import com.calvatro.basics.common.model.facade.user.dto.MemberInfoOutputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserAPIDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserIdentityInfoOutputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserIdentityInputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserInDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserInfoOutputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserOutDTO;
import com.calvatro.basics.coupon.model.vo.MemberUserQueryVO;
import com.calvatro.basics.coupon.model.vo.MemberUserResultVO;
import com.calvatro.basics.coupon.model.vo.UserInfoVO;
import com.calvatro.basics.promotion.business.utils.PageCallBack;
import com.calvatro.basics.promotion.model.vo.CrmUserVO;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.global.utils.text.TextUtils;
import com.calvatro.project.support.config.switcher.Switcher;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import com.calvatro.soa.SoaUtil;
import com.calvatro.user.client.api.DomainContainer;
import com.calvatro.user.client.api.UserContainer;
import com.calvatro.user.client.model.dto.UserInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import ody.soa.SoaSdk;
import ody.soa.crm.request.GetMemberDetailRequest;
import ody.soa.crm.request.InterestGetUserReceiveAuthorityIntRequest;
import ody.soa.crm.request.InterestGetUserReceiveAuthorityRequest;
import ody.soa.crm.request.UserGetDetailRequest;
import ody.soa.crm.request.UserGetUserTypeRequest;
import ody.soa.crm.request.UserListUserRequest;
import ody.soa.crm.response.GetMemberDetailResponse;
import ody.soa.crm.response.UserGetDetailResponse;
import ody.soa.crm.response.UserGetUserTypeResponse;
import ody.soa.crm.response.UserListUserResponse;
import ody.soa.ouser.request.UserGetUserByConditionsRequest;
import ody.soa.ouser.request.UserGetUserInfoDetailPageRequest;
import ody.soa.ouser.request.UserGetUserInfoDetailRequest;
import ody.soa.ouser.request.UserGetUserInfoListByUserAPIRequest;
import ody.soa.ouser.request.UserGetUserOnlyByConditionsWithPageRequest;
import ody.soa.ouser.request.UserListUserIdentityInfoPageRequest;
import ody.soa.ouser.request.UserQueryBirthUserListRequest;
import ody.soa.ouser.request.UserRegisterMobileRegisterRequest;
import ody.soa.ouser.response.UserGetUserByConditionsResponse;
import ody.soa.ouser.response.UserGetUserInfoDetailPageResponse;
import ody.soa.ouser.response.UserGetUserInfoDetailResponse;
import ody.soa.ouser.response.UserGetUserInfoListByUserAPIResponse;
import ody.soa.ouser.response.UserGetUserOnlyByConditionsWithPageResponse;
import ody.soa.ouser.response.UserListUserIdentityInfoPageResponse;
import ody.soa.ouser.response.UserQueryBirthUserListResponse;
import ody.soa.ouser.response.UserRegisterMobileRegisterResponse;
import ody.soa.util.CommonConstant;
import ody.soa.util.DeepCopier;
import ody.soa.util.PageResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UserRemoteService {

    private static final Logger logger = LoggerFactory.getLogger(UserRemoteService.class);

    /**
     * Written as the code of every PageResult built in this class, whatever the remote reply was.
     */
    public final static String REMOTE_RESULT_CODE_SUCCESS = "0";

    @Autowired
    private ody.soa.crm.UserRemoteService userRemoteService;

    /**
     * Read on each call of getUsersByMemberTypeLevel for the crm.switch flag; when the flag is
     * false, that method makes no remote call.
     */
    @Autowired
    private Switcher switcher;

    private static final int PAGE_SIZE_50 = 50;

    /**
     * 获取会员接受权益权限
     *
     * @param request
     * @return
     */
    public Boolean getUserReceiveAuthority(InterestGetUserReceiveAuthorityRequest request){
            // Pure pass-through: the request is sent as given, and SoaSdk.invoke's result is
            // returned without conversion or null checks.
            return SoaSdk.invoke(request);
    }

    /**
     * 获取会员状态
     *
     * @param inputDTO
     * @return
     */
    public GetMemberDetailResponse getMemberDetail(GetMemberDetailRequest inputDTO) {
        // Same pass-through pattern as above; the caller builds the request and receives the raw
        // response type.
        return SoaSdk.invoke(inputDTO);
    }

    /**
     * 获取会员接受权益权限
     *
     * @param request
     * @return
     */
    public Integer getUserReceiveAuthorityInt(InterestGetUserReceiveAuthorityIntRequest request) {
        // Integer variant of the authority check; the result is returned unchanged, so the caller
        // decides what its values mean.
        return SoaSdk.invoke(request);
    }

    /**
     * 会员类型和会员等级值
     * @param channelCode
     * @param userId
     * @return
     */
    public CrmUserVO getUserType(Long userId, String channelCode) {
        UserGetUserTypeRequest request = new UserGetUserTypeRequest();
        // A blank channel code, whether null, empty or only spaces, is replaced by the channel
        // code held in DomainContainer for the current context.
        request.setChannelCode(StringUtils.isBlank(channelCode)?DomainContainer.getChannelCode():channelCode);
        request.setUserId(userId);
        UserGetUserTypeResponse invoke = SoaSdk.invoke(request);
        // Only a reply that carries both a member type and a member level id is copied. A null
        // reply, or one missing either value, yields null, so callers must handle a null
        // CrmUserVO.
        if(invoke != null && invoke.getMemberType() != null && invoke.getMemberLevelId()!= null){
            return invoke.copyTo(new CrmUserVO());
        }
        return null;
    }

    public List<UserAPIDTO> getUserByIds(List<Long> ids, Long companyId,Boolean sourceFromCache) {
        // The id list is sent in a single call with no batching, and each reply element is
        // deep-copied into a UserAPIDTO.
        UserGetUserInfoListByUserAPIRequest userInDTO = new UserGetUserInfoListByUserAPIRequest();
        userInDTO.setIds(ids);
        List<UserGetUserInfoListByUserAPIResponse> invoke = SoaSdk.invoke(userInDTO);
        return DeepCopier.copy(invoke,UserAPIDTO.class);
    }

    public List<UserOutDTO> getUserByIds(List<Long> ids, Long companyId){
        // 构建入参
        InputDTO<List<Long>> inputDto = InputDTOBuilder.build(ids);
        // The ids are wrapped in an InputDTO and handed to ParamInBatchUtils under the property
        // name "data" with the default batch size. The callback below makes the remote call for
        // whatever id list it receives, and the helper's collected result is returned.
        return ParamInBatchUtils.commonParamInBatch("data", ParamInBatchUtils.DEFAULT_BATCH_SIZE, inputDto, new PageCallBack() {
            @Override
            public List doRequest(InputDTO inputDTO) {
                // The callback's InputDTO data is cast back to the id list type it was built from.
                List<Long> ids = (List<Long>)inputDTO.getData();
                UserGetUserByConditionsRequest userInDTO = new UserGetUserByConditionsRequest();
                userInDTO.setUserIdList(ids);
                List<UserGetUserByConditionsResponse> invoke = SoaSdk.invoke(userInDTO);
                return DeepCopier.copy(invoke, UserOutDTO.class);
            }
        });
    }

    public List<UserInfoVO> getUserInfoMapByMobiles(List<String> mobilePhones, Long companyId){
        // Looks users up by mobile in one call and deep-copies each reply into a UserInfoVO;
        // userRegister uses it to find the id of a mobile that registration did not return.
        UserGetUserByConditionsRequest userInDTO = new UserGetUserByConditionsRequest();
        userInDTO.setMobileList(mobilePhones);
        List<UserGetUserByConditionsResponse> invoke = SoaSdk.invoke(userInDTO);
        return DeepCopier.copy(invoke,UserInfoVO.class);
    }

    public UserInfoVO userRegister(String mpNumber, Long merchantId, Long channelId){
        // The channel code is read once from DomainContainer and is set on the request only when
        // it is non-null.
        String channelCode = DomainContainer.getChannelCode();
        InputDTO inputDTO = new InputDTO();
        UserRegisterMobileRegisterRequest userVO=new UserRegisterMobileRegisterRequest();
        userVO.setMobile(mpNumber);
        if(channelId==null){
            // Without an explicit channelId, the platform id from DomainContainer is used,
            // converted through its string form to a Long; a value that does not parse as a number
            // throws NumberFormatException.
            channelId=Long.parseLong(String.valueOf(DomainContainer.getPlatformId()));
        };
        userVO.setPlatformId(channelId.intValue());
        if(channelCode != null){
            userVO.setChannelCode(channelCode);
        }
        // A platform id of 3 is rewritten to 2 before sending; any other value passes through
        // unchanged.
        if(userVO.getPlatformId() != null && userVO.getPlatformId().intValue() == 3){
            userVO.setPlatformId(2);
        }
        UserRegisterMobileRegisterResponse invoke = SoaSdk.invoke(userVO);
        UserOutDTO userOutDTO = invoke.copyTo(new UserOutDTO());

        // When registration returns no user or no id, the mobile is looked up instead, so a number
        // that already has an account still resolves. For example, a reply without an id followed
        // by a lookup returning user 1001 yields a UserInfoVO with id 1001 and the given mobile.
        if(userOutDTO==null||userOutDTO.getId()==null){
            List<UserInfoVO> userInfos = getUserInfoMapByMobiles(Collections.singletonList(mpNumber), SystemContext.getCompanyId());
            if(Collections3.isEmpty(userInfos)){
                // Neither registration nor lookup produced a user, so the call fails with business
                // error 050800 rather than returning an empty VO.
                throw OdyExceptionFactory.businessException("050800");
            }
            // If several users share the mobile, only the first lookup result is used.
            Long userId=userInfos.get(0).getUserId();
            userOutDTO=new UserOutDTO();
            userOutDTO.setId(userId);
            userOutDTO.setMobile(mpNumber);
        }
        // Only the user id and mobile are copied into the result; other fields of the registration
        // reply are dropped.
        UserInfoVO userInfoVO=new UserInfoVO();
        userInfoVO.setUserId(userOutDTO.getId());
        userInfoVO.setMobile(userOutDTO.getMobile());
        return userInfoVO;
    }

    public boolean verifyCode(String mobile, String code, String captchasType) {
        return false;
    }

    public Map getUserMapByUserIds(List<Long> idList, Long companyId) {
        // A null or empty id list returns null rather than an empty map, so callers must check for
        // null.
        if (idList != null && !idList.isEmpty()) {
            InputDTO<UserInDTO> inputDTO = new InputDTO<>();
            UserInDTO userInDTO = new UserInDTO();
            userInDTO.setUserIdList(idList);
            inputDTO.setData(userInDTO);
            inputDTO.setCompanyId(companyId);
            // queryUser always wraps its result as a success, so outputDTO is not checked for
            // failure here.
            OutputDTO<List<UserOutDTO>> outputDTO = this.queryUser(inputDTO);
            List<UserOutDTO> userList = outputDTO.getData();
            // Builds a map from each user's id property to its username property. For example,
            // users 7 and 8 with usernames u7 and u8 give {7=u7, 8=u8}.
            return Collections3.extractToMap(userList, "id", "username");
        } else {
            return null;
        }
    }

    public UserIdentityInfoOutputDTO getUserInfoByUserId(Long userId, String channelCode) {
        // Null and a user id of 0 both count as no user and return null before any remote call.
        if (userId == null || Objects.equals(new Long(0), userId)) {
            return null;
        }
        InputDTO inputDTO  = new InputDTO<>();
        UserGetUserInfoDetailRequest userIdentityInputDTO = new UserGetUserInfoDetailRequest();
        // The identity lookup always uses the shared COMPANY_ID constant and the C_USER identity
        // type, whatever channel is passed in.
        userIdentityInputDTO.setCompanyId(CommonConstant.COMPANY_ID);
        userIdentityInputDTO.setUserId(userId);
        userIdentityInputDTO.setIdentityTypeCode(UserIdentityTypeEnum.C_USER.getUserIdentityType());
        UserGetUserInfoDetailResponse userInfoDetail = SoaSdk.invoke(userIdentityInputDTO);
        UserIdentityInfoOutputDTO userIdentityInfoOutputDTO = userInfoDetail.copyTo(new UserIdentityInfoOutputDTO());
        // A second call, to the CRM detail service, supplies the member data merged in below; its
        // channel code falls back the same way as in getUserType.
        UserGetDetailRequest param = new UserGetDetailRequest();
        param.setUserId(userId);
        param.setChannelCode(StringUtils.isBlank(channelCode)?DomainContainer.getChannelCode():channelCode);
        UserGetDetailResponse invoke = SoaSdk.invoke(param);
        // A null CRM reply leaves memberInfo unset, so the result still holds the identity data
        // from the first call.
        if(invoke != null){
            UserDTO post = invoke.copyTo(new UserDTO());
            MemberInfoOutputDTO memberInfo = new MemberInfoOutputDTO();
            // Point balance and frozen amount are taken from the point account, and growth balance
            // from the growth account, of the CRM detail.
            memberInfo.setAmountBalance(post.getPointAccountInfo().getBalanceAmount());
            memberInfo.setAmountFreeze(post.getPointAccountInfo().getFreezenAmount());
            memberInfo.setGrowthBalence(post.getGrowthAccountInfo().getBalanceAmount());
            // Level and type are optional and are each copied only when present. The level code is
            // the level id turned into a string, so id 12 becomes "12".
            Optional.ofNullable(post.getMemberLevelInfo()).ifPresent(v->{
                memberInfo.setMemberLevelCode(v.getId()+"");
                memberInfo.setMemberLevelName(v.getLevelName());
            });
            Optional.ofNullable(post.getMemberTypeInfo()).ifPresent(v->{
                memberInfo.setMemberType(v.getType());
                memberInfo.setMemberTypeName(v.getName());
            });
            // This overwrites any member info that the identity reply's copy may have filled in.
            userIdentityInfoOutputDTO.setMemberInfo(memberInfo);
        }
        return userIdentityInfoOutputDTO;
    }

    public Long getMerchantIdByUserId(Long userId, Long companyId) {
        // Queries the JOIN_STORE identity of the user under the given company, through the private
        // overload that copies this DTO into the detail request.
        UserIdentityInputDTO userIdentityInputDTO = new UserIdentityInputDTO();
        userIdentityInputDTO.setCompanyId(companyId);
        userIdentityInputDTO.setUserId(userId);
        userIdentityInputDTO.setIdentityTypeCode(UserIdentityTypeEnum.JOIN_STORE.getUserIdentityType());
        UserIdentityInfoOutputDTO userInfoByUserId = this.getUserInfoByUserId(userIdentityInputDTO);
        // Returns the merchant id from the identity's user info, or null when there is no reply or
        // no user info.
        if (userInfoByUserId != null && userInfoByUserId.getUserInfo() != null) {
            return userInfoByUserId.getUserInfo().getMerchantId();
        } else {
            return null;
        }
    }

    public UserOutDTO getUserByCellPhone(String cellphone, Long companyId) {
        // The number is validated locally before any remote call; an invalid one is logged and
        // rejected with business error 050278.
        if (!TextUtils.isMobile(cellphone)) {
            logger.error("invalid cellphone number {}", cellphone);
            throw OdyExceptionFactory.businessException("050278");
        }

        InputDTO<UserInDTO> inputDTO = new InputDTO();
        UserInDTO userInDTO = new UserInDTO();
        userInDTO.setMobile(cellphone);
        userInDTO.setCompanyId(companyId);

        inputDTO.setCompanyId(companyId);
        inputDTO.setData(userInDTO);
        // The lookup is by mobile, reusing the same condition query as getUserMapByUserIds.
        OutputDTO<List<UserOutDTO>> outputDTO = this.queryUser(inputDTO);
        if (outputDTO != null && Collections3.isNotEmpty(outputDTO.getData())) {
            // Exactly one match is returned. Two or more matches for one mobile raise business
            // error 050279, and no match falls through to null.
            if (outputDTO.getData().size() == 1) {
                return outputDTO.getData().get(0);
            }
            throw OdyExceptionFactory.businessException("050279");
        }
        return null;
    }

    private UserIdentityInfoOutputDTO getUserInfoByUserId(UserIdentityInputDTO userIdentityInputDTO) {
        // The input DTO is copied field by field into the detail request, so its company id, user
        // id and identity type drive the query; the reply is copied the same way into the output
        // DTO.
        UserGetUserInfoDetailResponse userInfoDetail = SoaSdk.invoke(new UserGetUserInfoDetailRequest().copyFrom(userIdentityInputDTO));
        UserIdentityInfoOutputDTO userIdentityInfoOutputDTO = userInfoDetail.copyTo(new UserIdentityInfoOutputDTO());
        return userIdentityInfoOutputDTO;
    }

    private OutputDTO<List<UserOutDTO>> queryUser(InputDTO<UserInDTO> inputDTO) {
        // Only the UserInDTO inside the envelope is copied into the condition request, and the
        // result is always wrapped as a success OutputDTO.
        List<UserGetUserByConditionsResponse> invoke = SoaSdk.invoke(new UserGetUserByConditionsRequest().copyFrom(inputDTO.getData()));
        return SoaUtil.resultSucess(DeepCopier.copy(invoke, UserOutDTO.class));
    }

    public PageResult<UserIdentityInfoOutputDTO> getUserInfoDetailPage(UserIdentityInputDTO userIdentityInputDTO) {
        // Copies the identity query into the paged detail request and rewraps the reply: the page
        // list is deep-copied, the total is carried over and the code is set to success.
        PageResponse<UserGetUserInfoDetailPageResponse> invoke = SoaSdk.invoke(new UserGetUserInfoDetailPageRequest().copyFrom(userIdentityInputDTO));
        PageResult<UserIdentityInfoOutputDTO> pageResult = new PageResult<>();
        pageResult.setCode(REMOTE_RESULT_CODE_SUCCESS);
        pageResult.setData(DeepCopier.copy(invoke.getList(), UserIdentityInfoOutputDTO.class));
        pageResult.setTotal(invoke.getTotal());
        return pageResult;
    }

    public PageResult<UserInfoOutputDTO> listUserIdentityInfoPage(UserIdentityInputDTO dto) {
        // Same rewrap as getUserInfoDetailPage, but for the identity-info page endpoint and with
        // UserInfoOutputDTO items.
        UserListUserIdentityInfoPageRequest request = new UserListUserIdentityInfoPageRequest().copyFrom(dto);
        PageResponse<UserListUserIdentityInfoPageResponse> result = SoaSdk.invoke(request);
        PageResult<UserInfoOutputDTO> pageResult = new PageResult<>();
        pageResult.setCode(REMOTE_RESULT_CODE_SUCCESS);
        pageResult.setTotal(result.getTotal());
        pageResult.setData(DeepCopier.copy(result.getList(),UserInfoOutputDTO.class));
        return pageResult;
    }

    @Deprecated
    public UserInfoVO getUserInfo(UserInfoVO userInfoVO) {
        // Reads the user from UserContainer by the given VO's id and returns a fresh VO holding
        // only the id, the mobile (as telphone) and the username.
        UserInfo userInfo = UserContainer.getUserInfo(userInfoVO.getUserId());
        UserInfoVO respVO = new UserInfoVO();
        respVO.setUserId(userInfo.getUserId());
        respVO.setTelphone(userInfo.getMobile());
        respVO.setUserName(userInfo.getUsername());
        return respVO;
    }

    public List<UserOutDTO> queryUserByIds(List<Long> userIdList){
        final UserGetUserOnlyByConditionsWithPageRequest inputData = new UserGetUserOnlyByConditionsWithPageRequest();
        inputData.setUserIdList(userIdList);
        // Asks for page 1 with the page size set to the full id list length, so the page is large
        // enough for the whole list; the company id comes from SystemContext.
        inputData.setCurrentPage(1);
        inputData.setItemsPerPage(userIdList.size());
        inputData.setCompanyId(SystemContext.getCompanyId());
        InputDTO<List<Long>> inputDto = InputDTOBuilder.build(userIdList);
        // The callback reuses this single request object and overwrites its id list before each
        // remote call, so the list set above is replaced by the ids handed to the callback.
        List result = ParamInBatchUtils.commonParamInBatch("data", ParamInBatchUtils.DEFAULT_BATCH_SIZE, inputDto, new PageCallBack() {
            @Override
            public List doRequest(InputDTO inputDTO) {
                List<Long> userIds = (List<Long>)inputDTO.getData();
                inputData.setUserIdList(userIds);
                PageResponse<UserGetUserOnlyByConditionsWithPageResponse> invoke = SoaSdk.invoke(inputData);
                // Only the page list is kept from each reply; the total is not read.
                return DeepCopier.copy(invoke.getList(),UserOutDTO.class);
            }
        });
        return result;
    }

    public Map<String, UserInfoVO> getUserInfoMapByMobiles(List<MobilePhone> mobilePhones) {
        Map<String, UserInfoVO> result = new HashMap<>();
        UserGetUserInfoDetailPageRequest userIdentityInputDTO = new UserGetUserInfoDetailPageRequest();
        // The mobiles are pulled from the MobilePhone entries by the property name mobilePhone and
        // sent as one page sized to the number of entries, under the SystemContext company id.
        userIdentityInputDTO.setMobileList(com.calvatro.basics.utils.Collections3.extractToList(mobilePhones,"mobilePhone"));
        userIdentityInputDTO.setCurrentPage(1);
        userIdentityInputDTO.setItemsPerPage(mobilePhones.size());
        userIdentityInputDTO.setCompanyId(SystemContext.getCompanyId());
        PageResponse<UserGetUserInfoDetailPageResponse> invoke = SoaSdk.invoke(userIdentityInputDTO);
        List<UserIdentityInfoOutputDTO> listObj = DeepCopier.copy(invoke.getList(), UserIdentityInfoOutputDTO.class);
        // Each returned identity becomes one UserInfoVO keyed by its mobile; a later identity with
        // the same mobile replaces an earlier one in the map.
        for (UserIdentityInfoOutputDTO userIdentityInfoOutputDTO : listObj) {
            UserInfoOutputDTO userOutDTO = userIdentityInfoOutputDTO.getUserInfo();
            UserInfoVO userInfoVO = new UserInfoVO();
            userInfoVO.setUserId(userOutDTO.getUserId());
            userInfoVO.setTelphone(userOutDTO.getMobile());
            userInfoVO.setMerchantId(userOutDTO.getMerchantId());
            MemberInfoOutputDTO memberInfo = userIdentityInfoOutputDTO.getMemberInfo();
            // Member type is stored as text, so type 2 becomes "2", and member level takes the
            // level code; with no member info, both stay unset.
            if (memberInfo != null) {
                userInfoVO.setMemberType(memberInfo.getMemberType()==null?null:memberInfo.getMemberType().toString());
                userInfoVO.setMemberLevel(memberInfo.getMemberLevelCode());
            }
            // Every input entry whose mobile equals this user's mobile sets the coupon amount, so
            // with duplicate entries the last one wins.
            for (MobilePhone mobilePhone : mobilePhones) {
                if (mobilePhone.getMobilePhone().equals(userOutDTO.getMobile())) {
                    if(mobilePhone.getAmount() != null){
                        // The amount string is parsed as an int, so "3" gives 3, and a non-numeric
                        // value throws NumberFormatException; an entry without an amount counts as
                        // 1 coupon.
                        userInfoVO.setCouponAmount(Integer.parseInt(mobilePhone.getAmount()));
                    } else {
                        userInfoVO.setCouponAmount(1);
                    }
                }
            }
            result.put(userOutDTO.getMobile(), userInfoVO);
        }
        return result;
    }

    public Map<String, Long> getUserInfoListByMobiles(List<String> mobilePhones, Long companyId) {
        // A null or empty list short-circuits to an empty map without a remote call.
        if(com.calvatro.basics.utils.Collections3.isEmpty(mobilePhones)){
            return new HashMap<>();
        }
        UserGetUserByConditionsRequest dto = new UserGetUserByConditionsRequest();
        dto.setMobileList(mobilePhones);
        List<UserGetUserByConditionsResponse> invoke = SoaSdk.invoke(dto);
        // Collectors.toMap keeps the first id for a duplicate mobile, and throws
        // NullPointerException when any returned id is null.
        return invoke.stream().collect(Collectors.toMap(UserGetUserByConditionsResponse::getMobile,UserGetUserByConditionsResponse::getId,(a,b)->a));
    }

    public List<SendUserDTO> queryBirthUserList(Integer pageSize, Long companyId, Long lastId) {
        Calendar c=Calendar.getInstance();
        // Calendar.MONTH is zero-based, so adding 1 gives the current month and adding 2 gives the
        // next. On the first day of a month the current month is queried; on any other day, the
        // following month.
        int day =c.get(Calendar.DATE);
        int birthdayMonth = 0;
        if(day != 1){
            birthdayMonth = c.get(Calendar.MONTH) + 2;
        }else{
            birthdayMonth = c.get(Calendar.MONTH) + 1;
        }
        // 跨年时下个月为一月
        if(birthdayMonth > 12){
            // For example, on 15 December MONTH is 11, and 11 + 2 = 13 becomes 1 (January); on 1
            // December, 11 + 1 = 12 stays December.
            birthdayMonth -= 12;
        }

        UserQueryBirthUserListRequest data = new UserQueryBirthUserListRequest();
        data.setCompanyId(companyId);
        // lastId and pageSize are forwarded unchanged to the remote query.
        data.setLastId(lastId);
        data.setPageSize(pageSize);
        data.setBirthdayMonth(birthdayMonth);
        List<UserQueryBirthUserListResponse> invoke = SoaSdk.invoke(data);
        List<UserOutDTO> list = DeepCopier.copy(invoke,UserOutDTO.class);
        List<SendUserDTO> result = new ArrayList<>(list.size());

        // Only the id and mobile of each user are kept, as userId and telPhone.
        for (UserOutDTO userOutDTO : list) {
            SendUserDTO sendUserDTO = new SendUserDTO();
            sendUserDTO.setUserId(userOutDTO.getId());
            sendUserDTO.setTelPhone(userOutDTO.getMobile());
            result.add(sendUserDTO);
        }
        return result;
    }

    public Map<Long, String> getUserMobilesByUserIds(List<Long> userIdList) {
        UserGetUserInfoListByUserAPIRequest userApiDto = new UserGetUserInfoListByUserAPIRequest();
        userApiDto.setIds(userIdList);
        userApiDto.setCompanyId(SystemContext.getCompanyId());
        List<UserGetUserInfoListByUserAPIResponse> invoke = SoaSdk.invoke(userApiDto);
        // The map is keyed by user id. A repeated id makes Collectors.toMap throw
        // IllegalStateException, and a null mobile makes it throw NullPointerException.
        return invoke.stream().collect(Collectors.toMap(UserGetUserInfoListByUserAPIResponse::getId,UserGetUserInfoListByUserAPIResponse::getMobile));
    }

    public Long getUserIdByMobile(String mobile){
        UserGetUserInfoListByUserAPIRequest data = new UserGetUserInfoListByUserAPIRequest();
        data.setMobiles(Collections.singletonList(mobile));
        data.setCompanyId(SystemContext.getCompanyId());
        List<UserGetUserInfoListByUserAPIResponse> invoke = SoaSdk.invoke(data);
        Long userId = null;
        // A null or empty reply gives null; when several users share one mobile, only the first id
        // is returned.
        if(null!=invoke && !invoke.isEmpty()){
            userId = invoke.get(0).getId();
        }
        return userId;
    }

    public List<MemberUserResultVO> getUsersByMemberTypeLevel(MemberUserQueryVO memberUserQueryVO){
        // With the crm.switch flag off, the method returns an empty list without querying.
        if(!switcher.getBoolean("crm.switch")){
            return new ArrayList<>();
        }

        UserIdentityInputDTO userIdentityInputDTO = new UserIdentityInputDTO();
        userIdentityInputDTO.setCurrentPage(memberUserQueryVO.getCurrentPage());
        userIdentityInputDTO.setItemsPerPage(memberUserQueryVO.getItemsPerPage());
        userIdentityInputDTO.setMemberTypeList(memberUserQueryVO.getMemberTypes());
        userIdentityInputDTO.setMemberLevelIdList(memberUserQueryVO.getMemberLevels());
        userIdentityInputDTO.setCompanyId(InputDTOBuilder.getCompanyId());
        // Only the page list of the reply is read below; the total is not used.
        userIdentityInputDTO.setNoCount(true);
        PageResponse<UserListUserResponse> invoke = SoaSdk.invoke(new UserListUserRequest().copyFrom(userIdentityInputDTO));
        // Each listed user is reduced to its user id and its mobile, stored as cellNo.
        return invoke.getList().stream().map(i->{
            MemberUserResultVO resultVO = new MemberUserResultVO();
            resultVO.setUserId(i.getUserId());
            resultVO.setCellNo(i.getMobile());
            return resultVO;
        }).collect(Collectors.toList());
    }

    public Map<String, ChannelInfoOutDTO> getAllChannel(){
        ody.soa.merchant.request.ChannelQueryChannelRequest request = new ody.soa.merchant.request.ChannelQueryChannelRequest();
        Map<String, ody.soa.merchant.response.ChannelQueryChannelResponse> invoke = SoaSdk.invoke(request);
        // The reply map's own keys are discarded, and entries are re-keyed by channel code and
        // copied to ChannelInfoOutDTO; two entries with the same channel code make
        // Collectors.toMap throw IllegalStateException.
        return invoke.values().stream().collect(Collectors.toMap(ody.soa.merchant.response.ChannelQueryChannelResponse::getChannelCode, i->i.copyTo(new ChannelInfoOutDTO())));
    }
}
