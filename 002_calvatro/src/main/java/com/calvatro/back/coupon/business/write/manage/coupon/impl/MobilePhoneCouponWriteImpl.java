/*
 * Issues coupons in bulk and runs the birthday-coupon pass. writeDbByPartials records a generation
 * batch and a hold log for one theme. It then launches the "simpleFileImportJob" batch job over an
 * uploaded file, and sends directly to semicolon-separated phone numbers and to user IDs resolved
 * into phones through the user service. issueBirthCouponGenerate pages birthday users by last user
 * ID and texts each of them. It then drops users who already hold a source-8 coupon for the target
 * year, writes the rest to a CSV, uploads it, and launches "sendUserFileImportJob" once per
 * birthday theme. The static StaticVO batch-result flag is shared state: writeDbByPartials clears
 * it before the file job and sets it again at the end.
 */
package com.calvatro.back.coupon.business.write.manage.coupon.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.coupon.business.read.manage.coupon.CouponActivityReadManage;
import com.calvatro.back.coupon.business.write.manage.coupon.MobilePhonePartialWriteManage;
import com.calvatro.back.coupon.business.write.manage.coupon.SendCouponManage;
import com.calvatro.back.coupon.model.StaticVO;
import com.calvatro.basics.coupon.model.dto.input.CouponThemeQueryInputDto;
import com.calvatro.back.coupon.model.dto.input.CouponUserQueryDTO;
import com.calvatro.basics.coupon.model.dto.input.SendUserDTO;
import com.calvatro.back.mkt.factory.SpringBeanHolder;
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
import com.calvatro.common.utils.log.LogUtils;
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.core.launch.JobLauncher;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.supercsv.io.CsvBeanWriter;
import org.supercsv.io.ICsvBeanWriter;
import org.supercsv.prefs.CsvPreference;

/**
 * 批量发券
 */
@Service("mobilePhonePartialWriteManage")
public class MobilePhoneCouponWriteImpl implements MobilePhonePartialWriteManage {

    /**
     * Persists the generation batch and hold-log records; the batch save returns the ID that links
     * the log, the job parameters and every send.
     */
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
    private KsyunUploadConfig ksyunUploadConfig;
    @Autowired
    private UserRemoteService userRemoteService;


    private static  String backPromotionName =  "back_promotion";

    /**
     * Relative directory where birthday CSVs are written; the import job reads the file from here,
     * and it is deleted afterwards.
     */
    private final String localFileDir = "./file/";
    private final String diskRootPath = "D://";

    Logger logger = LogUtils.getLogger(this.getClass());

    /**
     * 将分批读取到的数据持久化到数据库
     *
     * @param fileUrl
     * @param mobileCount
     * @param couponThemeId
     * @return
     */
    @Override
    public boolean writeDbByPartials(String localFileUrl,String fileUrl, Integer mobileCount, Long couponThemeId, String phoneNumbers,

                                     Long userId, String userName,
                                     Long merchantId, Long companyId,
                                     Integer lineCountThread , String sendUserIds) {
        // Loads the theme by ID; its own ID, title and JSON form drive everything below.
        CouponActivityQueryVO vO = new CouponActivityQueryVO();
        vO.setId(couponThemeId);
        CouponVO couponVO = new CouponVO();
        couponVO = couponActivityReadManage.queryCouponThemeByIdMigrate(vO);
        // Generate count 0 and type 2 mark this batch as a send batch rather than a generation
        // batch.
        CouponGenerateBatchPO batchPo = createCouponBatch(couponVO.getId(), 0, companyId, userId, 2);
        batchPo.setUploadFile(fileUrl);
        // 0：发券未完成
        batchPo.setSendCouponStatus(0);
        // Expected record total is the file line count plus one per phone and one per user ID,
        // e.g. 100 file lines, "a;b;c" and "7;8" give 100 + 3 + 2 = 105.
        Integer lineTotalCount = lineCountThread + (phoneNumbers == null ? 0 : phoneNumbers.split(";").length) + (sendUserIds == null ? 0 : sendUserIds.split(";").length);
        batchPo.setTotalRecord(lineTotalCount);

        Long generateBatchId = null;
        generateBatchId = couponWriteManage.saveCouponGenerateBatch1WithTx(batchPo);
        // Log type 2 gives the hold log the bulk-send description and stores the batch ID in
        // extField1.
        CouponLogHoldPO couponLogHoldPo = createCouponLogHold(couponVO.getId(), companyId, userId, generateBatchId, 2);
        couponWriteManage.saveCouponLogHold1WithTx(couponLogHoldPo);
        // The file job runs only when the caller reports file mobiles; direct phone and user-ID
        // sends below run either way.
        if (mobileCount != 0){
            // Cleared while the file job runs and set back to true near the end of this method.
            StaticVO.setBatchResult(false);
            String couponThemePoJsonString = JSON.toJSONStringWithDateFormat(couponVO, "yyyy-MM-dd HH:mm:ss", SerializerFeature.WriteDateUseDateFormat);

            JobLauncher jobLauncher = (JobLauncher)SpringBeanHolder.getBean("jobLauncher");
            Job job = (Job)SpringBeanHolder.getBean("simpleFileImportJob");
            try{
                JobParametersBuilder jobParametersBuilder = new JobParametersBuilder();
                // A fresh timestamp makes each launch's parameters distinct, so Spring Batch
                // starts a new job instance instead of treating this as a rerun.
                jobParametersBuilder.addLong("time", System.currentTimeMillis());
                //事物提交批次
                jobParametersBuilder.addString("commit.interval", Integer.toString(2000));
                //跳过条数
                jobParametersBuilder.addString("skip.limit", Integer.toString(10000));
                jobParametersBuilder.addLong("lineTotalCount",lineTotalCount.longValue());
                // The job reads the local copy, while the batch record stores the uploaded URL
                // given as fileUrl.
                jobParametersBuilder.addString("inputFile",localFileUrl);
                // The theme is handed to the job as JSON with dates formatted as yyyy-MM-dd
                // HH:mm:ss.
                jobParametersBuilder.addString("couponThemePoJsonString", couponThemePoJsonString);
                jobParametersBuilder.addLong("generateBatchId", generateBatchId);
                jobParametersBuilder.addLong("currentUserId", userId);
                jobParametersBuilder.addString("currentUserName", userName);
                jobParametersBuilder.addLong("companyId", companyId);
                jobLauncher.run(job, jobParametersBuilder.toJobParameters());
            }catch (Exception ex){
                OdyExceptionFactory.log(ex);
                logger.error("spring batch发券异常："+ex.getMessage(),ex);
            }
        }
        if(phoneNumbers != null) {
            String[] phonesArr = phoneNumbers.split(";");
            List<String> inputPhoneNumber = Arrays.asList(phonesArr);
            // split drops trailing empty strings, so an input made only of separators such as ";;"
            // yields length 0 and nothing is sent.
            if (phonesArr.length > 0) {
                sendCouponManage.sendCoupon(couponVO, generateBatchId, inputPhoneNumber, userId, companyId, userName, null);
            }
        }
        if(sendUserIds != null){
            // 兼容客户输入中文分号
            sendUserIds = sendUserIds.replace("；", ";");
            String[] ids = sendUserIds.split(";");
            List<String> userIds =  Arrays.asList(ids);
            // The IDs are split into sublists using 500 as the chunk size; each sublist becomes
            // one user-service request and one send call.
            List<List<String>> partUserIdLists = Collections3.splitList(userIds, 500);
            UserIdentityInputDTO userInputDto = new UserIdentityInputDTO();
            userInputDto.setCurrentPage(1);
            // The company here comes from SystemContext, not from the companyId parameter.
            userInputDto.setCompanyId(SystemContext.getCompanyId());
            InputDTOBuilder.build(userInputDto);

            for (List<String> u : partUserIdLists) {
                List<Long> inputUserId = new ArrayList<>();
                for (String user : u) {
                    // Long.valueOf throws on any non-numeric entry, e.g. " 12" with a space, which
                    // ends the method after the batch and any earlier sends were saved.
                    inputUserId.add(Long.valueOf(user));
                }
                userInputDto.setUserIdList(inputUserId);
                // Page size equals the chunk size, so page 1 covers every ID in the chunk in one
                // call.
                userInputDto.setItemsPerPage(inputUserId.size());
                List<UserIdentityInfoOutputDTO> listObj2 = userRemoteService.getUserInfoDetailPage(userInputDto).getData();
                List<String> phoneNumber = new ArrayList<>();

                // Fills phoneNumber as a side effect; the map lets sendCoupon look up each user's
                // details by mobile.
                Map<String, UserInfoVO> userInfoMap = buildUserInfoMap(listObj2, phoneNumber);

                sendCouponManage.sendCoupon(couponVO, generateBatchId, phoneNumber, userId, companyId, userName, userInfoMap);
            }
        }
        // Set to true whether or not the file job succeeded.
        StaticVO.setBatchResult(true);

        //添加日志
        omqRemoteService.sendActivityLog(PromotionType.BENEFIT_COUPON.getType(), couponVO.getThemeTitle(), couponThemeId, OpLogConstant.OperationType.COUPON_SEND.getDesc());
        return true;
    }

    /**
     * 构建发券 用户信息VO
     * @param sendUserList
     * @return
     */
    private Map<String, UserInfoVO> buildUserInfoMap(List<UserIdentityInfoOutputDTO> sendUserList, List<String> phoneNumber) {

        // Builds one UserInfoVO per returned user, keyed by mobile, and appends each mobile to the
        // caller's phone list.
        Map<String, UserInfoVO> result = new HashMap<>();
        for (UserIdentityInfoOutputDTO user : sendUserList) {
            UserInfoOutputDTO userInfo = user.getUserInfo();
            UserInfoVO userInfoVO = new UserInfoVO();
            userInfoVO.setUserId(userInfo.getUserId());
            userInfoVO.setTelphone(userInfo.getMobile());
            userInfoVO.setMerchantId(userInfo.getMerchantId());
            phoneNumber.add(userInfo.getMobile());

            MemberInfoOutputDTO memberInfo = user.getMemberInfo();
            if(memberInfo != null) {
                // Member type is stored as text; a null type stays null. Users without member info
                // keep no type or level.
                userInfoVO.setMemberType(memberInfo.getMemberType()==null?null:memberInfo.getMemberType().toString());
                userInfoVO.setMemberLevel(memberInfo.getMemberLevelCode());
            }

            // Each user is issued exactly one coupon.
            userInfoVO.setCouponAmount(1);

            // If two users share a mobile, the later one replaces the map entry while the phone
            // list holds that number twice.
            result.put(userInfo.getMobile(), userInfoVO);
        }
        return result;
    }

    /**
     * Builds an unsaved batch record stamped with the current time; callers pass type 2 for send
     * batches and 1 for generation batches.
     */
    private CouponGenerateBatchPO createCouponBatch(Long themeId, Integer generateAmount, Long companyId, Long currentUserId, Integer type) {
        CouponGenerateBatchPO generateBatchPo = new CouponGenerateBatchPO();
        generateBatchPo.setGenerateNums(generateAmount);
        generateBatchPo.setThemeId(themeId);
        generateBatchPo.setType(type);
        generateBatchPo.setCreateUserid(currentUserId);
        generateBatchPo.setCreateTime(new Date());
        generateBatchPo.setCompanyId(companyId);
        return generateBatchPo;
    }

    /**
     * Builds an unsaved hold-log record. Log type 2 gets the bulk-send description, 1 gets the
     * bulk-generate description, and any other type gets none.
     */
    private CouponLogHoldPO createCouponLogHold(Long themeId, Long companyId, Long currentUserId, Long generateBatchId, Integer logType) {
        CouponLogHoldPO po = new CouponLogHoldPO();
        Date now = Calendar.getInstance().getTime();
        po.setThemeId(themeId);
        po.setLogType(logType);
        po.setOperator(currentUserId);
        po.setCreateTime(now);
        po.setOperateTime(now);
        po.setCompanyId(companyId);
        po.setCreateUserid(currentUserId);
        if(logType == 2) {
            po.setChangeDesc("批量发券 ");
        } else if(logType == 1) {
            po.setChangeDesc("批量生券");
        }
        // The batch ID is kept as text in extField1 so the log can be traced back to its batch.
        if(generateBatchId != null) {
            po.setExtField1(String.valueOf(generateBatchId));
        }

        return po;
    }

    /**
     * Walks all birthday users in pages and returns true if at least one user in any page passed
     * the filter and was included in a file.
     */
    @Override
    public boolean issueBirthCouponGenerate(Long companyId) {
        int userSize = 0;
        Long lastId = 0L;
        List<SendUserDTO> userList = null;
        // Keyset paging: each call asks for up to 500 users after lastId, and the loop stops on a
        // null or empty page.
        while ((userList = userRemoteService.queryBirthUserList(500,companyId,lastId)) != null && !userList.isEmpty()) {
            // The SMS goes to every fetched user before filtering, so users who already hold the
            // coupon are still notified; the template variable is filled with the phone number.
            userList.forEach(i -> {
                Map<String, String> vars = new HashMap<>();
                vars.put("{用户名}", i.getTelPhone());
                // 使用生日通知短信模板
                socialRemoteService.sendSms(i.getUserId(), i.getTelPhone(), "BIRTHDAY_NOTIFY", vars);
            });
            // lastId advances before the batch runs, so a failing page is skipped rather than
            // retried forever.
            lastId = userList.get(userList.size() - 1).getUserId();
            try {
                // Errors from one page, including upload failures, are logged and the loop moves
                // on to the next page.
                userSize += issueBirthCouponBatch(userList,companyId);
            } catch (Exception ex) {
                OdyExceptionFactory.log(ex);
                logger.error("发放生日券异常！lastId = {}",lastId,ex);
            }
            // A non-positive last ID would fetch the same first page again, so the loop stops.
            if (lastId <= 0) {
                break;
            }
        }
        return userSize > 0;
    }
    /**
     * 批量发放生日券
     * @param userList
     * @param companyId
     * @return
     */
    private int issueBirthCouponBatch(List<SendUserDTO> userList,Long companyId){
        // When every user already has the coupon, the filtered list is empty and 0 is returned.
        userList = filterUsersWithoutCoupon(userList,companyId);
        if (Collections3.isEmpty(userList)) {
            logger.error("没有获取到用户列表");
            return userList.size();
        }
        logger.info("可批量发送生日券的用户数量："+userList.size());
        //生成文件 上传给发券系统
        String fileName = System.currentTimeMillis() + "_" + (Math.random() * 100) + "_" + companyId + "_users.csv";
        String localFileUrl = localFileDir + fileName;
        try {
            String uploadUrl = writeAndUploadUserCsv(fileName,localFileDir,userList);
            launchBirthCouponImportJobs(localFileUrl,uploadUrl,companyId);
        } finally {
            File localFile = new File(localFileUrl);
            if (localFile.exists()){
                localFile.delete();
            }
        }
        return userList.size();
    }
    private List<SendUserDTO> filterUsersWithoutCoupon(List<SendUserDTO> userList, Long companyId){
        //过滤已经发放生日券user
        if (userList == null || userList.isEmpty()) {
            return userList;
        }
        // Picks the year whose coupons count: on the 1st the current month is kept; on any other
        // day the month is advanced.
        Calendar cal = Calendar.getInstance();
        int today = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int sendCouponYear = cal.get(Calendar.YEAR);
        if (today != 1){
            month += 1;
            // Only an advance past December moves the year, e.g. the 15th of December in year Y
            // checks year Y+1, while December 1st checks year Y.
            if (month > 11){
                sendCouponYear += 1;
            }
        }
        cal.set(Calendar.DAY_OF_MONTH,1);
        // The window always spans January 1 of that year to January 1 of the next, set two lines
        // below; the month variable only affects which year.
        cal.set(sendCouponYear,0,1,0,0,0);
        Date startDate = cal.getTime();
        cal.add(Calendar.YEAR,1);
        Date endDate = cal.getTime();

        List<SendUserDTO> userDTO = new ArrayList<>();
        //查询在有效期用户是否有领券记录
        CouponUserQueryDTO queryDTO = new CouponUserQueryDTO();
        // Source 8 matches the give rule 8 used to pick birthday themes when launching the jobs.
        queryDTO.setSource(8);
        queryDTO.setStartDate(startDate);
        queryDTO.setEndDate(endDate);
        queryDTO.setUsers(userList);
        //已经领取生日券的用户
        List<String> existCellNos = couponWriteManage.getExistCouponUsersBySourceAndDate1(queryDTO,companyId);
        if (Collections3.isEmpty(existCellNos)) {
            //过滤用户为空说明都没有领券
            return userList;
        }
        //存在领券的用户 过滤用户
        HashSet<String> existTelPhone = new HashSet<>(existCellNos);
        for (SendUserDTO u : queryDTO.getUsers()) {
            if (!existTelPhone.contains(u.getTelPhone())) {
                userDTO.add(u);
            }
        }
        return userDTO;
    }

    /**
     * 按照指定路径(dirPath + fileName) 生成文件 并上传到ksyun
     * @param fileName
     * @param dirPath
     * @param userList
     * @return
     */
    private String writeAndUploadUserCsv(String fileName,String dirPath, List<SendUserDTO> userList) {
        // Creates the directory if needed and writes one CSV row per user with the userId and
        // telPhone bean properties, and no header row.
        File localDir = new File(dirPath);
        if (!localDir.exists() && !localDir.isDirectory()) {
            localDir.mkdirs();
        }
        File localFile = new File(dirPath + fileName);
        try {
            if (!localFile.exists()) {
                localFile.createNewFile();
            }
            // GB2312 encoding with Excel CSV preferences; the writer's close also closes the
            // underlying stream.
            OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(localFile), "GB2312");
            ICsvBeanWriter writer = new CsvBeanWriter(osw, CsvPreference.EXCEL_PREFERENCE);
            String[] headers = {"userId", "telPhone"};
            for (SendUserDTO user : userList) {
                writer.write(user, headers);
            }
            writer.close();
        } catch (IOException ex) {
            OdyExceptionFactory.log(ex);
        }
        UploadConfig uploadConfig = new UploadConfig();
        uploadConfig.setKsyunUploadConfig(ksyunUploadConfig);
        UploadReturnDTO dto = GlobalUploadUtils.uploadFile(localFile, fileName, uploadConfig);
        // A null or unsuccessful upload raises business exception 050620, which ends this page in
        // issueBirthCouponGenerate.
        if(dto == null || !dto.isSuccess()){
            logger.error("用户生日csv上传文件失败！result = {}",JSONObject.toJSONString(dto));
            throw OdyExceptionFactory.businessException("050620");
        }
        return dto.getUrl();
    }

    private void launchBirthCouponImportJobs(String localFileUrl,String uploadUrl,Long companyId){
        // -1 is recorded as the creating user for these batches.
        Long createUserId = -1L;
        //生成发券批次
        CouponThemeQueryInputDto couponThemeQueryInputDto = new CouponThemeQueryInputDto();
        // Give rule 8 selects the birthday themes; with none found, no batch or job is created.
        couponThemeQueryInputDto.setCouponGiveRule(8);
        List<CouponVO> couponVoList = couponThemeReadManage.getCouponThemeDetailListByParams(couponThemeQueryInputDto);
        if (CollectionUtil.isBlank(couponVoList)) {
            return;
        }
        for (CouponVO couponVO : couponVoList) {
            // Each theme gets its own batch of type 1 and a hold log of type 2, and every job
            // reads the same local file.
            CouponGenerateBatchPO batchPo = createCouponBatch(couponVO.getId(), 0, companyId,createUserId, 1);
            batchPo.setUploadFile(uploadUrl);
            Long generateBatchId;
            generateBatchId = couponWriteManage.saveCouponGenerateBatch1WithTx(batchPo);
            CouponLogHoldPO couponLogHoldPo = createCouponLogHold(couponVO.getId(), companyId, createUserId, generateBatchId, 2);
            couponWriteManage.saveCouponLogHold1WithTx(couponLogHoldPo);
            String couponThemePoJsonString = JSON.toJSONStringWithDateFormat(couponVO, "yyyy-MM-dd HH:mm:ss", SerializerFeature.WriteDateUseDateFormat);
            //读文件，遍历发券
            JobLauncher jobLauncher = (JobLauncher)SpringBeanHolder.getBean("jobLauncher");
            Job job = (Job)SpringBeanHolder.getBean("sendUserFileImportJob");
            try{
                JobParametersBuilder jobParametersBuilder = new JobParametersBuilder();
                // The timestamp keeps each theme's launch distinct even within the same page.
                jobParametersBuilder.addLong("time", System.currentTimeMillis());
                //事物提交批次
                jobParametersBuilder.addString("commit.interval", Integer.toString(2000));
                jobParametersBuilder.addString("inputFile",localFileUrl);
                jobParametersBuilder.addString("couponThemePoJsonString", couponThemePoJsonString);
                jobParametersBuilder.addLong("generateBatchId", generateBatchId);
                jobLauncher.run(job, jobParametersBuilder.toJobParameters());
            }catch (Exception ex){
                OdyExceptionFactory.log(ex);
                logger.error("spring batch发券异常："+ex.getMessage(),ex);
            }

        }
    }

    /**
     * For each first-login theme matching the current company, the user type and the login
     * platform, records a batch sized to the mobile list and sends to those mobiles directly.
     */
    private void sendFirstLoginCoupons(List<String> mobileList, Integer source,Integer loginType) {
        Long companyId = SystemContext.getCompanyId();
        // 首次登录
        Map<String, Object> params = new HashMap<>();
        params.put("companyId", companyId);
        params.put("userType", source);
        params.put("platformId", loginType);
        // 首次生券
        List<CouponVO> couponVoList = new ArrayList<>();
        couponVoList = couponThemeReadManage.queryFirstLoginCouponThemes(params);
        if (CollectionUtil.isBlank(couponVoList)) {
            return;
        }

        for (CouponVO couponVO : couponVoList) {
            Long generateBatchId = null;
            CouponGenerateBatchPO batchPo = createCouponBatch(couponVO.getId(), mobileList.size(), companyId, -1L, 1);
            batchPo.setTotalRecord(mobileList.size());
            // 0：发券未完成
            batchPo.setSendCouponStatus(0);
            generateBatchId = couponWriteManage.saveCouponGenerateBatch1WithTx(batchPo);
            CouponLogHoldPO couponLogHoldPo = createCouponLogHold(couponVO.getId(), companyId, -1L, generateBatchId, 2);
            couponWriteManage.saveCouponLogHold1WithTx(couponLogHoldPo);
            // The operator ID is -1, but the name passed is the current user's from UserContainer.
            sendCouponManage.sendCoupon(couponVO, generateBatchId, mobileList, -1L, companyId, UserContainer.getUserInfo().getUsername(), null);
        }

    }

}
