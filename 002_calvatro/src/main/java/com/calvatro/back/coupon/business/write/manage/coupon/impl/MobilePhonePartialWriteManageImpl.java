/*
 * Issues coupons of one theme to bulk recipient sets, and separately issues birthday coupons in
 * pages of users. writeDbByPartials first saves a generate-batch record and a log record, then
 * launches a Spring Batch file-import job when mobileCount is nonzero, sends directly to the given
 * phone list, and resolves user IDs to phones in chunks before sending. issueBirthCouponGenerate
 * pages birthday users by last ID, texts each one, then drops users already given a birthday
 * coupon in the target year. It writes the rest to a local CSV, uploads it, and starts one import
 * job per birthday theme, deleting the file afterwards. The static flag in StaticVO is set false
 * before the file job and true once all direct sends finish.
 */
package com.calvatro.back.coupon.business.write.manage.coupon.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.coupon.business.read.manage.coupon.CouponActivityReadManage;
import com.calvatro.back.coupon.business.write.manage.coupon.MobilePhonePartialWriteManage;
import com.calvatro.back.coupon.business.write.manage.coupon.SendCouponManage;
import com.calvatro.back.coupon.business.write.manage.springbatch.MobilePhone;
import com.calvatro.back.coupon.model.StaticVO;
import com.calvatro.basics.coupon.model.dto.input.CouponThemeQueryInputDto;
import com.calvatro.back.coupon.model.dto.input.CouponUserQueryDTO;
import com.calvatro.basics.coupon.model.dto.input.SendUserDTO;
import com.calvatro.back.mkt.factory.SpringBeanFactory;
import com.calvatro.back.remote.common.OmqRemoteService;
import com.calvatro.basics.common.model.constant.OpLogConstant;
import com.calvatro.basics.common.model.facade.user.dto.MemberInfoOutputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserIdentityInfoOutputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserIdentityInputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserInfoOutputDTO;
import com.calvatro.basics.coupon.business.read.manage.CouponThemeReadManage;
import com.calvatro.basics.coupon.business.write.manage.CouponWriteManage;
import com.calvatro.basics.coupon.model.po.CouponGenerateBatchPO;
import com.calvatro.basics.coupon.model.po.CouponLogHoldPO;
import com.calvatro.basics.coupon.model.vo.CouponActivityQueryVO;
import com.calvatro.basics.coupon.model.vo.CouponVO;
import com.calvatro.basics.coupon.model.vo.UserInfoVO;
import com.calvatro.basics.promotion.model.dict.PromotionType;
import com.calvatro.basics.remote.common.SocialRemoteService;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.global.utils.upload.GlobalUploadUtils;
import com.calvatro.global.utils.upload.KsyunUploadConfig;
import com.calvatro.global.utils.upload.UploadConfig;
import com.calvatro.global.utils.upload.UploadReturnDTO;
import com.calvatro.user.client.api.UserContainer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.core.launch.JobLauncher;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.supercsv.io.CsvBeanWriter;
import org.supercsv.io.ICsvBeanWriter;
import org.supercsv.prefs.CsvPreference;

@Service("mobilePhonePartialWriteManage")
public class MobilePhonePartialWriteManageImpl implements MobilePhonePartialWriteManage {

    @Resource(name = "couponWriteManage")
    CouponWriteManage couponWriteManage;

    @Resource(name = "sendCouponManage")
    SendCouponManage sendCouponManage;

    @Autowired
    private SocialRemoteService socialRemoteService;


    @Resource(name = "couponThemeReadManage")
    CouponThemeReadManage couponThemeReadManage;

    @Resource(name = "couponActivityReadManage")
    CouponActivityReadManage couponActivityReadManage;


    @Resource
    private OmqRemoteService omqRemoteService;

    @Autowired
    private KsyunUploadConfig promotionKsyUploadConfig;

    @Autowired
    private UserRemoteService userRemoteService;

    /**
     * Unused by the methods shown; uploadSrc is the relative directory for birthday CSV files,
     * resolved against the process working directory.
     */
    private static String PROJECT_PATH = "back_promotion";
    private final String uploadSrc = "./file/";
    private static final Logger LOGGER = LoggerFactory.getLogger(MobilePhonePartialWriteManageImpl.class);

    /**
     * All three recipient sources feed the same generateBatchId, so the batch record's totalRecord
     * must count all of them before any sending starts.
     */
    @Override
    public boolean writeDbByPartials(String localFileUrl, String fileUrl, Integer mobileCount, Long couponThemeId, List<MobilePhone> phoneNumbers, Long userId,
            String userName, Long companyId, Integer lineCountThread, List<String> sendUserIds, Integer source) {
        
        CouponActivityQueryVO couponActivityQueryVO = new CouponActivityQueryVO();
        couponActivityQueryVO.setId(couponThemeId);

        CouponVO couponTheme = couponActivityReadManage.queryCouponThemeByIdMigrate(couponActivityQueryVO);
        if(couponTheme == null){
            LOGGER.error("当前优惠券活动信息查询不到:id={}",couponThemeId);
            throw OdyExceptionFactory.businessException("050128");
        }
        // The source is set before the theme is serialized for the job and passed to sendCoupon,
        // so both sending paths carry it.
        couponTheme.setSource(source);
        // Type 2 here marks a send batch; generateNums is 0 because no coupon codes are
        // pre-generated.
        CouponGenerateBatchPO batchPo = convert2GenerateBatchPo(couponTheme.getId(), 0, companyId, userId, 2);
        batchPo.setUploadFile(fileUrl);
        batchPo.setSendCouponStatus(0);
        // Total is the file line count plus both list sizes, e.g. lineCountThread 100, 3 phones
        // and null sendUserIds gives 103; null or empty lists add 0.
        Integer lineTotalCount = lineCountThread
                + (CollectionUtils.isNotEmpty(phoneNumbers) ? phoneNumbers.size() : 0) + (CollectionUtils.isNotEmpty(sendUserIds) ? sendUserIds.size() : 0);
        batchPo.setTotalRecord(lineTotalCount);
        // The returned ID links the log record, the job parameters and every sendCoupon call
        // below, so saving must happen first.
        Long generateBatchId = couponWriteManage.saveCouponGenerateBatch1WithTx(batchPo);

        CouponLogHoldPO couponLogHoldPo = convert4Generate2LogHoldPo(couponTheme.getId(), companyId, userId, generateBatchId, 2);
        couponWriteManage.saveCouponLogHold1WithTx(couponLogHoldPo);
        // The file job only runs when the caller reports phone numbers in the file; otherwise only
        // the in-memory lists are sent.
        if (mobileCount != 0) {
            StaticVO.setBatchResult(false);
            // The theme crosses into the job as a JSON string with dates in a fixed "yyyy-MM-dd
            // HH:mm:ss" text form, so the job side must parse that same pattern.
            String couponThemePoJsonString = JSON.toJSONStringWithDateFormat(couponTheme, "yyyy-MM-dd HH:mm:ss", SerializerFeature.WriteDateUseDateFormat);
            JobLauncher jobLauncher = (JobLauncher) SpringBeanFactory.getBean("jobLauncher");
            Job job = (Job) SpringBeanFactory.getBean("simpleFileImportJob");
            try {
                JobParametersBuilder jobParametersBuilder = new JobParametersBuilder();
                // Spring Batch treats identical identifying parameters as the same job instance,
                // so the current time keeps each launch distinct.
                jobParametersBuilder.addLong("time", System.currentTimeMillis());
                jobParametersBuilder.addString("commit.interval", Integer.toString(2000));
                jobParametersBuilder.addString("skip.limit", Integer.toString(10000));
                jobParametersBuilder.addLong("lineTotalCount", lineTotalCount.longValue());
                jobParametersBuilder.addString("inputFile", localFileUrl);
                jobParametersBuilder.addString("couponThemePoJsonString", couponThemePoJsonString);
                jobParametersBuilder.addLong("generateBatchId", generateBatchId);
                jobParametersBuilder.addLong("currentUserId", userId);
                jobParametersBuilder.addString("currentUserName", userName);
                jobParametersBuilder.addLong("companyId", companyId);
                jobLauncher.run(job, jobParametersBuilder.toJobParameters());
            }
            catch (Exception e) {
                OdyExceptionFactory.log(e);
                LOGGER.error("spring batch发券异常：" + e.getMessage(), e);
            }
        }

        // 给手机号列表发券
        sendCouponManage.sendCoupon(couponTheme, generateBatchId, phoneNumbers, userId, companyId, userName, null);
        if (CollectionUtils.isNotEmpty(phoneNumbers)) {
        }

        // 根据用户ID获取电话号码
        if (sendUserIds != null) {
            // Each sublist becomes one remote page query; itemsPerPage is set to the sublist size
            // so page 1 returns all of it.
            List<List<String>> userIds = Collections3.splitList(sendUserIds, 500);
            // One input DTO is reused across chunks; only the user ID list and page size change
            // per iteration.
            UserIdentityInputDTO userIdentityInputDTO = new UserIdentityInputDTO();
            userIdentityInputDTO.setCurrentPage(1);
            userIdentityInputDTO.setCompanyId(SystemContext.getCompanyId());
            InputDTOBuilder.build(userIdentityInputDTO);
            for (List<String> u : userIds) {
                List<Long> inputUserId = new ArrayList<Long>();
                for (String userIdStr : u) {
                    // Long.valueOf throws NumberFormatException on any non-numeric ID, which
                    // aborts the remaining chunks.
                    inputUserId.add(Long.valueOf(userIdStr));
                }
                userIdentityInputDTO.setUserIdList(inputUserId);
                userIdentityInputDTO.setItemsPerPage(inputUserId.size());
                List<UserIdentityInfoOutputDTO> listObj = userRemoteService.getUserInfoDetailPage(userIdentityInputDTO).getData();
                List<String> phoneNumber = new ArrayList<String>();
                Map<String, UserInfoVO> userInfoMap = getUserInfoMap(listObj, phoneNumber);
                // The map lets the sender attach user ID, merchant and member details to each
                // phone number.
                sendCouponManage.sendCoupon(couponTheme, generateBatchId, phoneNumber, userId, companyId, userName, userInfoMap);
            }
        }

        // Set even when the job was skipped or failed, since the job's exception is caught above.
        StaticVO.setBatchResult(true);
        // 记录发券操作日志
        this.omqRemoteService.sendActivityLog(PromotionType.BENEFIT_COUPON.getType(), couponTheme.getThemeTitle(), couponThemeId, OpLogConstant.OperationType.COUPON_SEND.getDesc());
        return true;
    }

    /**
     * Fills the caller's phoneNumber list as a side effect and returns details keyed by mobile;
     * two users with the same mobile leave two list entries but only the last one in the map.
     */
    private Map<String, UserInfoVO> getUserInfoMap(List<UserIdentityInfoOutputDTO> listObj, List<String> phoneNumber) {
        Map<String, UserInfoVO> result = new HashMap<String, UserInfoVO>();
        for (UserIdentityInfoOutputDTO userIdentityInfoOutputDTO : listObj) {
            UserInfoOutputDTO userOutDTO = userIdentityInfoOutputDTO.getUserInfo();
            UserInfoVO userInfoVO = new UserInfoVO();
            userInfoVO.setUserId(userOutDTO.getUserId());
            userInfoVO.setTelphone(userOutDTO.getMobile());
            userInfoVO.setMerchantId(userOutDTO.getMerchantId());
            phoneNumber.add(userOutDTO.getMobile());
            MemberInfoOutputDTO memberInfo = userIdentityInfoOutputDTO.getMemberInfo();
            if (memberInfo != null) {
                // Member type is stored as text, or null when absent; with no member info both
                // member fields stay unset.
                userInfoVO.setMemberType(memberInfo.getMemberType() == null ? null : memberInfo.getMemberType().toString());
                userInfoVO.setMemberLevel(memberInfo.getMemberLevelCode());
            }
            // Each resolved user is given exactly one coupon.
            userInfoVO.setCouponAmount(1);
            result.put(userOutDTO.getMobile(), userInfoVO);
        }
        return result;
    }

    /**
     * Builds an unsaved batch record; type is 2 for send batches in writeDbByPartials and 1 for
     * the birthday and first-login paths.
     */
    private CouponGenerateBatchPO convert2GenerateBatchPo(Long themeId, Integer generateAmount, Long companyId, Long userId,
            Integer type) {
        CouponGenerateBatchPO generateBatchPo = new CouponGenerateBatchPO();
        generateBatchPo.setGenerateNums(generateAmount);
        generateBatchPo.setThemeId(themeId);
        generateBatchPo.setType(type);
        generateBatchPo.setCreateUserid(userId);
        generateBatchPo.setCreateTime(new Date());
        generateBatchPo.setCompanyId(companyId);
        generateBatchPo.setIsDeleted(0);
        return generateBatchPo;
    }

    /**
     * Only log types 1 and 2 get a change description; any other type leaves it unset.
     */
    private CouponLogHoldPO convert4Generate2LogHoldPo(Long themeId, Long companyId, Long userId, Long generateBatchId, Integer logType) {
        CouponLogHoldPO po = new CouponLogHoldPO();
        Date now = new Date();
        po.setThemeId(themeId);
        po.setLogType(logType);
        po.setOperator(userId);
        po.setCreateTime(now);
        po.setOperateTime(now);
        po.setCompanyId(companyId);
        po.setCreateUserid(userId);
        po.setIsDeleted(0);
        if (logType.intValue() == 2) {
            po.setChangeDesc("批量发券 ");
        }
        else if (logType.intValue() == 1) {
            po.setChangeDesc("批量生券");
        }
        // The batch ID is kept as text in the extension field so the log can be traced back to its
        // batch.
        if (generateBatchId != null) {
            po.setExtField1(String.valueOf(generateBatchId));
        }
        return po;
    }

    @Override
    public boolean issueBirthCouponGenerate(Long companyId) {
        int userSize = 0;
        Long lastId = 0L; // 批量获取时的最大id
        while (true) {
            // Keyset paging: fetches up to 500 users after lastId, starting from 0.
            List<SendUserDTO> userList = userRemoteService.queryBirthUserList(500, companyId, lastId);
            if (userList != null && !userList.isEmpty()) {
                //发送短信
                userList.forEach(i->{
                    Map<String,String> vars = new HashMap<>();
                    vars.put("{用户名}",i.getTelPhone());

                    socialRemoteService.sendSms(i.getUserId(),i.getTelPhone(),"BIRTHDAY_NOTIFY",vars);
                });
                // lastId is advanced before sending, so a failing page is logged and skipped
                // rather than retried forever.
                lastId = userList.get(userList.size() - 1).getUserId();
                try {
                    userSize += doBirthCoupon(userList, companyId);
                } catch (Exception e) {
                    OdyExceptionFactory.log(e);
                    LOGGER.error("发放生日券异常！lastId = {}", lastId, e);
                }
                // The loop stops on an empty or null page, or when the last ID is not positive.
                if (lastId > 0L) {
                    continue;
                }
            }
            break;
        }
        return userSize > 0;
    }

    /**
     * Returns the number of users left after deduplication, which the caller adds to its running
     * total.
     */
    private int doBirthCoupon(List<SendUserDTO> userList, Long companyId) {
        // 排除当年已发过生日券的用户
        userList = distinctBirthCoupon(userList, companyId);
        if (Collections3.isEmpty(userList)) {
            LOGGER.error("没有获取到用户列表");
            return userList.size();
        }
        LOGGER.info("可批量发送生日券的用户数量：" + userList.size());
        // 将用户csv文件上传，和springbatch的共用一套。生成csv文件
        String fileName = System.currentTimeMillis() + "_" + Math.random() * 100 + "_" + companyId + "_users.csv";
        String localFileUrl = uploadSrc + fileName;
        try {
            String uploadUrl = uploadCsvFile(fileName, uploadSrc, userList);
            // The birthday jobs read the local copy at localFileUrl, while the uploaded URL is
            // only recorded on the batch.
            generateAndSendCoupon(localFileUrl, uploadUrl, companyId);
        } finally {
            // 最后删除文件
            File localFile = new File(localFileUrl);
            if (localFile.exists()) {
                localFile.delete();
            }
        }
        return userList.size();
    }

    /**
     * Birthday coupons are counted per target year; on any day but the 1st the target is next
     * month's year, e.g. the 15th of December in year Y gives Y+1, while the 1st of any month
     * gives the current year.
     */
    private List<SendUserDTO> distinctBirthCoupon(List<SendUserDTO> userList, Long companyId) {
        if (userList == null || userList.isEmpty()) {
            return userList;
        }
        Calendar cal = Calendar.getInstance();
        int today = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int sendCouponYear = cal.get(Calendar.YEAR);
        if (today != 1) { // 非1号按下个月计算年份
            if (++month > 11) {
                ++sendCouponYear;
            }
        }
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // Moves the calendar to January 1 of the target year, so the window runs from that instant
        // to the same instant a year later.
        cal.set(sendCouponYear, 0, 1, 0, 0, 0);
        Date startDate = cal.getTime();
        cal.add(Calendar.YEAR, 1);
        Date endDate = cal.getTime();

        List<SendUserDTO> userDTO = new ArrayList<SendUserDTO>();
        CouponUserQueryDTO queryDTO = new CouponUserQueryDTO();
        // Source 8 selects birthday-coupon issues, matching give rule 8 used when picking themes.
        queryDTO.setSource(8);
        queryDTO.setStartDate(startDate);
        queryDTO.setEndDate(endDate);
        queryDTO.setUsers(userList);
        // 查询出这年已发生日券的用户
        List<String> existCellNos = couponWriteManage.getExistCouponUsersBySourceAndDate1(queryDTO, companyId);
        if (Collections3.isEmpty(existCellNos)) {
            // With no earlier recipients found, the whole list is returned unfiltered.
            return userList;
        }
        // Users are matched by phone number only, so a user whose phone already received one is
        // excluded.
        HashSet<String> existTelPhone = new HashSet<String>(existCellNos);
        for (SendUserDTO u : queryDTO.getUsers()) {
            if (!existTelPhone.contains(u.getTelPhone())) {
                userDTO.add(u);
            }
        }
        return userDTO;
    }

    private String uploadCsvFile(String fileName, String dirPath, List<SendUserDTO> userList) {
        File localDir = new File(dirPath);
        if (!localDir.exists() && !localDir.isDirectory()) {
            localDir.mkdirs();
        }
        File localFile = new File(dirPath + fileName);
        try {
            if (!localFile.exists()) {
                localFile.createNewFile();
            }
            // The file is encoded in GB2312 with Excel CSV settings; only the userId and telPhone
            // properties are written, in that order.
            OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(localFile), "GB2312");
            ICsvBeanWriter writer = new CsvBeanWriter(osw, CsvPreference.EXCEL_PREFERENCE);
            String header[] = { "userId", "telPhone" };
            for (SendUserDTO user : userList) {
                writer.write(user, header);
            }
            writer.close();
        }
        catch (IOException e) {
            OdyExceptionFactory.log(e);
        }
        // 上传到金山
        UploadConfig uploadConfig = new UploadConfig();
        uploadConfig.setKsyunUploadConfig(promotionKsyUploadConfig);
        // The upload reads the local file; a null or failed result raises business error 050620,
        // which doOneBirthCoupon's finally still cleans up after.
        UploadReturnDTO dto = GlobalUploadUtils.uploadFile(localFile, fileName, uploadConfig);
        if (dto == null || !dto.isSuccess()) {
            LOGGER.error("用户生日csv上传文件失败！result = {}", JSONObject.toJSONString(dto));
            throw OdyExceptionFactory.businessException("050620");
        } else {
            return dto.getUrl();
        }
    }

    private void generateAndSendCoupon(String localFileUrl, String uploadUrl, Long companyId) {
        // Birthday batches are created by user ID -1, as no operator triggers them.
        Long createUserId = -1L;
        CouponThemeQueryInputDto couponThemeQueryInputDto = new CouponThemeQueryInputDto();
        couponThemeQueryInputDto.setCouponGiveRule(8);
        // Every theme with give rule 8 gets its own batch and job over the same CSV.
        List<CouponVO> couponVoList = couponThemeReadManage.getCouponThemeDetailListByParams(couponThemeQueryInputDto);
        if (!CollectionUtil.isBlank(couponVoList)) {
            for (CouponVO couponVO : couponVoList) {
                // The batch is created as type 1, while the log record below uses type 2, "批量发券".
                CouponGenerateBatchPO batchPo = convert2GenerateBatchPo(couponVO.getId(), 0, companyId, createUserId, 1);
                batchPo.setUploadFile(uploadUrl);
                Long generateBatchId = null;
                generateBatchId = couponWriteManage.saveCouponGenerateBatch1WithTx(batchPo);

                CouponLogHoldPO couponLogHoldPo = convert4Generate2LogHoldPo(couponVO.getId(), companyId, createUserId, generateBatchId, 2);
                couponWriteManage.saveCouponLogHold1WithTx(couponLogHoldPo);
                // 创建springbatch发券
                String couponThemePoJsonString = JSON.toJSONStringWithDateFormat(couponVO, "yyyy-MM-dd HH:mm:ss", SerializerFeature.WriteDateUseDateFormat);
                JobLauncher jobLauncher = (JobLauncher) SpringBeanFactory.getBean("jobLauncher");
                Job job = (Job) SpringBeanFactory.getBean("sendUserFileImportJob");
                try {
                    JobParametersBuilder jobParametersBuilder = new JobParametersBuilder();
                    jobParametersBuilder.addLong("time", System.currentTimeMillis());
                    jobParametersBuilder.addString("commit.interval", Integer.toString(2000));
                    jobParametersBuilder.addString("inputFile", localFileUrl);
                    jobParametersBuilder.addString("couponThemePoJsonString", couponThemePoJsonString);
                    jobParametersBuilder.addLong("generateBatchId", generateBatchId);
                    jobLauncher.run(job, jobParametersBuilder.toJobParameters());
                }
                catch (Exception e) {
                    OdyExceptionFactory.log(e);
                    LOGGER.error("spring batch发券异常：" + e.getMessage(), e);
                    // Unlike writeDbByPartials, a launch failure is rethrown, which stops the
                    // remaining themes and reaches issueBirthCouponGenerate's catch.
                    throw OdyExceptionFactory.businessException("999999");
                }
            }
        }
    }

    /**
     * Sends first-login themes matching the company, user type and platform to a phone list
     * immediately, one batch per theme with nums and totalRecord set to the list size.
     */
    private void sendCoupon(List<String> mobileList, Integer userType, Integer platform) {
        Long companyId = SystemContext.getCompanyId();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("companyId", companyId);
        params.put("userType", userType);
        params.put("platformId", platform);
        List<CouponVO> couponVoList = couponThemeReadManage.queryFirstLoginCouponThemes(params);
        if (!CollectionUtil.isBlank(couponVoList)) {
            for (CouponVO couponVO : couponVoList) {
                Long generateBatchId = null;
                CouponGenerateBatchPO batchPo = convert2GenerateBatchPo(couponVO.getId(), mobileList.size(), companyId, -1L, 1);
                batchPo.setTotalRecord(mobileList.size());
                batchPo.setSendCouponStatus(0);
                generateBatchId = couponWriteManage.saveCouponGenerateBatch1WithTx(batchPo);

                CouponLogHoldPO couponLogHoldPo = convert4Generate2LogHoldPo(couponVO.getId(), companyId, -1L, generateBatchId, 2);
                couponWriteManage.saveCouponLogHold1WithTx(couponLogHoldPo);
                // 立即发券
                sendCouponManage.sendCoupon(couponVO, generateBatchId, mobileList, -1L, companyId, UserContainer.getUserInfo().getUsername(), null);
            }
        }
    }
}
