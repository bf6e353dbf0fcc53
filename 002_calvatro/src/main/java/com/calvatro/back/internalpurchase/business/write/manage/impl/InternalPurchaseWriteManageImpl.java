/*
 * Creates, edits, copies and switches internal purchase activities on or off, writing a main
 * activity row plus child rows through the injected DAOs. Create and update turn the incoming VO
 * into a PO with convertToInternalPurchasePO. They then write the member list as config rows of
 * refType 2, the terminal list as refType 3, and channel codes as theme config rows with refType 9
 * and type 13. Every row builder stamps the current employee from EmployeeContainer (id 0 and a
 * blank or "0" name when none is present) and the company from SystemContext, falling back to
 * 2915. Enabling runs validation first, while disabling only needs the activity to exist.
 */
package com.calvatro.back.internalpurchase.business.write.manage.impl;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.internalpurchase.business.write.manage.InternalPurchaseWriteManage;
import com.calvatro.basics.dao.internal.InternalPurchaseConfigDao;
import com.calvatro.basics.dao.internal.InternalPurchaseDao;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.internal.model.po.InternalPurchaseConfigPO;
import com.calvatro.basics.internal.model.po.InternalPurchasePO;
import com.calvatro.basics.internal.model.vo.InternalPurchaseVO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.common.utils.IPAddressUtils;
import com.calvatro.project.exception.VisibleException;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.model.dto.UserInfo;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.springframework.stereotype.Service;

@Service
public class InternalPurchaseWriteManageImpl implements InternalPurchaseWriteManage {

    @Resource
    private InternalPurchaseDao internalPurchaseDao;

    @Resource
    private InternalPurchaseConfigDao internalPurchaseConfigDao;

    @Resource
    private PromotionScopeRecordDAO promotionScopeRecordDAO;

    @Resource
    private MktThemeConfigDAO mktThemeConfigDAO;

    @Override
    public Long saveInternalPurchaseWithTx(InternalPurchaseVO internalPurchaseVO) {
        InternalPurchasePO internalPurchasePO = convertToInternalPurchasePO(internalPurchaseVO);
        internalPurchaseDao.inserInternalPurchase(internalPurchasePO);
        List<InternalPurchaseConfigPO> configPOList = internalPurchaseVO.getMemberShipList().stream()
                .map(p -> buildInternalPurchaseConfig(internalPurchasePO.getId(),p,2,null)).collect(Collectors.toList());

        List<InternalPurchaseConfigPO> terminalList = internalPurchaseVO.getTerminalIds().stream()
                .map(p -> buildInternalPurchaseConfig(internalPurchasePO.getId(),p,3,null)).collect(Collectors.toList());
        //内购渠道
        List<String> channelCodes = internalPurchaseVO.getChannelCodes();
        // Channel rows are optional; with no codes, nothing is written to the theme config table.
        if (CollectionUtils.isNotEmpty(channelCodes)){
            List<MktThemeConfigPO> mktThemeConfigInputDtoList = channelCodes.stream()
                    .map(p -> buildMktThemeConfigPO(p,internalPurchasePO.getId())).collect(Collectors.toList());
            mktThemeConfigDAO.batchInsert(mktThemeConfigInputDtoList);
        }
        // Member and terminal rows go in one batch insert; when both lists are empty, the DAO
        // receives an empty list.
        configPOList.addAll(terminalList);
        internalPurchaseConfigDao.insertInternalPurchaseConfigList(configPOList);
        return internalPurchasePO.getId();
    }

    /**
     * Builds one channel row that links a channel code to an activity through refType 9 and
     * refTheme id, with type 13 and not deleted. Creator and updater get the same user, so a call
     * with no employee records user id 0 and an empty name.
     */
    public MktThemeConfigPO buildMktThemeConfigPO(String channelCode,Long id){
        Long createUserId  = 0L;
        String userName = "";
        UserInfo uc = EmployeeContainer.getUserInfo();
        if (uc != null) {
            createUserId  = uc.getUserId();
            userName = uc.getUsername();
        }
        Long companyId = ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
        MktThemeConfigPO inputDto = new MktThemeConfigPO();
        inputDto.setRefType(9);
        inputDto.setRefTheme(id);
        inputDto.setType(13);
        inputDto.setValue(channelCode);
        inputDto.setCompanyId(companyId);
        inputDto.setIsDeleted(0);
        inputDto.setCreateUserid(createUserId);
        inputDto.setCreateUsername(userName);
        inputDto.setUpdateUsername(userName);
        inputDto.setUpdateUserid(createUserId);
        inputDto.setCreateTime(new Date());
        inputDto.setUpdateTime(new Date());
        return inputDto;
    }

    /**
     * Soft-deletes the channel rows of the activity for the current company by setting isDeleted
     * to 1 on the rows matching refType 9, refTheme id and companyId; the rows stay in the table.
     */
    public void deleteInternalChannel(Long id){
        Long companyId = ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
        MktThemeConfigPOExample mktThemeConfigPoExample = new MktThemeConfigPOExample();
        mktThemeConfigPoExample.createCriteria().andRefTypeEqualTo(9).andRefThemeEqualTo(id).andCompanyIdEqualTo(companyId);
        MktThemeConfigPO record = new MktThemeConfigPO();
        record.setIsDeleted(1);
        mktThemeConfigDAO.updateByExampleSelective(record,mktThemeConfigPoExample, new MktThemeConfigPO.Column[0]);
    }


    @Override
    public Long updateInternalPurchaseWithTx(InternalPurchaseVO internalPurchaseVO) {
        InternalPurchasePO internalPurchasePO1 = internalPurchaseDao.queryInternalPurchase(internalPurchaseVO.getId());
        if (internalPurchasePO1 == null){
            throw new VisibleException("内购活动为空");
        }
        InternalPurchasePO internalPurchasePO = convertToInternalPurchasePO(internalPurchaseVO);
        internalPurchaseDao.updateInternalPurchase(internalPurchasePO);
        List<Long> memberShipList = internalPurchaseVO.getMemberShipList();
        List<Long> terminalIds = internalPurchaseVO.getTerminalIds();
        //内购渠道
        List<String> channelCodes = internalPurchaseVO.getChannelCodes();
        Long id = internalPurchasePO.getId();
        // The delete must come before the insert; reversing the order would soft-delete the rows
        // just added.
        deleteInternalChannel(id);
        if (CollectionUtils.isNotEmpty(channelCodes)){
            List<MktThemeConfigPO> mktThemeConfigInputDtoList = channelCodes.stream()
                    .map(p -> buildMktThemeConfigPO(p,id)).collect(Collectors.toList());
            mktThemeConfigDAO.batchInsert(mktThemeConfigInputDtoList);
        }
        //更新会员身份和终端的配置
        savePurchaseConfig(internalPurchaseVO.getId(), 2, memberShipList);
        savePurchaseConfig(internalPurchaseVO.getId(), 3, terminalIds);
        return internalPurchaseVO.getId();
    }

    /**
     * Brings the config rows of one refType in line with the wanted ids by diffing against what is
     * stored. Example: stored [1,2,3] and wanted [2,3,4] give insertList [4] and deleteList [1],
     * so the rows for 2 and 3 are left alone. A null or empty wanted list skips everything, so the
     * stored rows stay as they were rather than being cleared.
     */
    private void savePurchaseConfig(Long id,Integer type,List<Long> memberShipList) {
        if (CollectionUtils.isNotEmpty(memberShipList)) {
            // 查询出所有的会员身份/终端的id
            List<Long> allLimitId = internalPurchaseConfigDao.selectLimitIdBypurchaseId(id, type);
            // 需要插入的数据
            List<Long> insertList = memberShipList.stream().filter(p -> !allLimitId.contains(p)).collect(Collectors.toList());
            // 需要删除的数据
            List<Long> deleteList = allLimitId.stream().filter(p -> !memberShipList.contains(p)).collect(Collectors.toList());

            if (CollectionUtils.isNotEmpty(deleteList)) {
                internalPurchaseConfigDao.deleteInternalPurchase(id, deleteList);
            }

            if (CollectionUtils.isNotEmpty(insertList)) {
                // 新增对象
                List<InternalPurchaseConfigPO> configPOList = insertList.stream()
                        .map(p -> buildInternalPurchaseConfig(id, p, type, null)).collect(Collectors.toList());
                internalPurchaseConfigDao.insertInternalPurchaseConfigList(configPOList);
            }
        }
    }

    @Override
    public Boolean copyInternalPurchaseWithTx(Long id) {
        InternalPurchasePO internalPurchasePO = internalPurchaseDao.queryInternalPurchase(id);
        if (internalPurchasePO == null){
            throw new VisibleException("内购活动不存在");
        }
        String serverAddress = IPAddressUtils.getServerAddress();
        Long createUserId  = 0L;
        String userName = "";
        UserInfo uc = EmployeeContainer.getUserInfo();
        if (uc != null) {
            createUserId  = uc.getUserId();
            userName = uc.getUsername();
        }
        internalPurchasePO.setCreateUserid(createUserId);
        internalPurchasePO.setCreateUsername(userName);
        internalPurchasePO.setServerIp(serverAddress);
        //新增一条数据
        internalPurchaseDao.copyInternalPurchase(internalPurchasePO);
        //复制中间表数据
        internalPurchaseConfigDao.copyInternalPurchaseConfig(internalPurchasePO,id);
        promotionScopeRecordDAO.copyPromotionScopeRecord(internalPurchasePO,id);
        mktThemeConfigDAO.copyInternalChannel(internalPurchasePO,id);
        return true;
    }

    @Override
    public Boolean enableInternalPurchase(Long id) {
        //校验可用性
        InternalPurchasePO internalPurchasePO = checkInternalPurchaseStatus(id);
        String serverAddress = IPAddressUtils.getServerAddress();
        Long createUserId  = 0L;
        String userName = "";
        UserInfo uc = EmployeeContainer.getUserInfo();
        if (uc != null) {
            createUserId  = uc.getUserId();
            userName = uc.getUsername();
        }
        internalPurchasePO.setUpdateUserid(createUserId);
        internalPurchasePO.setUpdateUsername(userName);
        internalPurchasePO.setServerIp(serverAddress);
        internalPurchasePO.setStatus(1);
        internalPurchaseDao.updateInternalPurchase(internalPurchasePO);
        return true;
    }

    @Override
    public Boolean disableInternalPurchase(Long id) {
        InternalPurchasePO internalPurchasePO = internalPurchaseDao.queryInternalPurchase(id);
        if (internalPurchasePO == null){
            throw new VisibleException("内购活动不存在");
        }
        String serverAddress = IPAddressUtils.getServerAddress();
        Long createUserId  = 0L;
        String userName = "";
        UserInfo uc = EmployeeContainer.getUserInfo();
        if (uc != null) {
            createUserId  = uc.getUserId();
            userName = uc.getUsername();
        }
        internalPurchasePO.setUpdateUserid(createUserId);
        internalPurchasePO.setUpdateUsername(userName);
        internalPurchasePO.setServerIp(serverAddress);
        internalPurchasePO.setStatus(0);
        internalPurchaseDao.updateInternalPurchase(internalPurchasePO);
        return true;
    }

    /**
     * Returns the loaded activity only when it exists, has at least one refType 2 member row and
     * at least one refType 0 store row, and no conflict is found. Each failure throws a
     * VisibleException with its own message.
     */
    private InternalPurchasePO checkInternalPurchaseStatus(Long id) {
        //校验内购信息的合理性
        InternalPurchasePO internalPurchasePO = internalPurchaseDao.queryInternalPurchase(id);
        if (internalPurchasePO == null){
            throw new VisibleException("内购活动不存在");
        }
        //校验内购身份和适用店铺不能为空
        List<Long> memberList = internalPurchaseConfigDao.selectLimitIdBypurchaseId(id, 2);
        List<Long> storeIds = internalPurchaseConfigDao.selectLimitIdBypurchaseId(id, 0);
        if (CollectionUtils.isEmpty(memberList)){
            throw new VisibleException("内购身份为空");
        }
        if (CollectionUtils.isEmpty(storeIds)){
            throw new VisibleException("内购活动参与店铺为空");
        }
        //校验内购身份和适用店铺在其他启用的内购活动是不是存在相同的，相同的不成功
        List<Long> repeatStoreIds = internalPurchaseConfigDao.checkInternalPurchaseConfig(id, storeIds, memberList,0);
        if (CollectionUtils.isNotEmpty(repeatStoreIds)){
            throw new VisibleException("启用失败，同一内购会员身份参与内购折扣活动的适用店铺不可重复设置");
        }
        return internalPurchasePO;
    }

    /**
     * Builds one config row for an activity. Although static, it still reads the current user from
     * EmployeeContainer and the company from SystemContext. specifiedPrice is stored as given, and
     * every caller here passes null.
     */
    public static InternalPurchaseConfigPO buildInternalPurchaseConfig(Long id,Long limitId,Integer refType,BigDecimal specifiedPrice) {
        Long companyId = ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
        Long createUserId  = 0L;
        String userName = "";
        UserInfo uc = EmployeeContainer.getUserInfo();
        if (uc != null) {
            createUserId  = uc.getUserId();
            userName = uc.getUsername();
        }
        InternalPurchaseConfigPO internalPurchaseConfigPO = new InternalPurchaseConfigPO();
        internalPurchaseConfigPO.setPurchaseId(id);
        internalPurchaseConfigPO.setRefType(refType);
        internalPurchaseConfigPO.setLimitId(limitId);
        internalPurchaseConfigPO.setIsDeleted(0);
        internalPurchaseConfigPO.setUpdateUsername(userName);
        internalPurchaseConfigPO.setUpdateTime(new Date());
        internalPurchaseConfigPO.setCreateUserid(createUserId);
        internalPurchaseConfigPO.setCreateUsername(userName);
        internalPurchaseConfigPO.setCreateTime(new Date());
        internalPurchaseConfigPO.setServerIp(IPAddressUtils.getServerAddress());
        internalPurchaseConfigPO.setCompanyId(companyId);
        internalPurchaseConfigPO.setSpecifiedPrice(specifiedPrice);
        return internalPurchaseConfigPO;
    }

    /**
     * Maps the VO to a PO for insert or update. The id is copied as is. The user name defaults to
     * "0" here, rather than the empty string used by the other builders.
     */
    public InternalPurchasePO convertToInternalPurchasePO(InternalPurchaseVO vo) {

        Long companyId = ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
        Long createUserId  = 0L;
        String userName = "0";
        UserInfo uc = EmployeeContainer.getUserInfo();
        if (uc != null) {
            userName = uc.getUsername();
            createUserId  = uc.getUserId();
        }
        InternalPurchasePO po = new InternalPurchasePO();
        po.setId(vo.getId());
        po.setPurchaseTitle(vo.getPurchaseTitle());
        // Scales the discount down by 10 to four decimals, rounding toward zero: 8.5 becomes
        // 0.8500 and 8.75555 becomes 0.8755. A null VO value leaves the PO field unset.
        Optional.ofNullable(vo.getPurchaseDiscount()).ifPresent(p -> po.setPurchaseDiscount(p.divide(BigDecimal.TEN, 4, BigDecimal.ROUND_DOWN)));
        // Scales the gross value down by 100 to four decimals, rounding toward zero: 15 becomes
        // 0.1500 and 12.345678 becomes 0.1234. A null value leaves the field unset.
        Optional.ofNullable(vo.getLessGross()).ifPresent(p -> po.setLessGross(p.divide(new BigDecimal(100), 4, BigDecimal.ROUND_DOWN)));
        po.setRemark(vo.getRemark());
        po.setIsDeleted(0);
        po.setCreateUserid(createUserId);
        po.setCreateUsername(userName);
        po.setCreateTime(new Date());
        po.setServerIp(IPAddressUtils.getServerAddress());
        po.setUpdateUserid(createUserId);
        po.setUpdateUsername(userName);
        po.setUpdateTime(new Date());
        po.setServerIp(IPAddressUtils.getServerAddress());
        po.setCompanyId(companyId);
        return po;
    }
}
