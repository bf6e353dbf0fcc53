/*
 * Changes free-order activities for the current company: it saves them (insert or update together
 * with their channel-code config rows), moves them between statuses, and soft-deletes drafts. A
 * status change runs in three steps: checkAuditParam validates the request, checkStatus validates
 * the transition from the requested old status, and updateFreeOrderStatus writes the new status
 * and sends an operation log. Each update and delete condition includes SystemContext's company
 * id.
 */
package com.calvatro.back.freeorder.business.write.manage.impl;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.freeorder.business.write.manage.FreeOrderActivityWriteManage;
import com.calvatro.back.mkt.model.dto.input.MktThemeConfigInputDto;
import com.calvatro.back.mkt.selection.business.write.manage.MktThemeConfigWriteManage;
import com.calvatro.back.remote.common.OmqRemoteService;
import com.calvatro.basics.common.model.constant.OpLogConstant;
import com.calvatro.basics.dao.freeorder.FreeOrderActivityDAO;
import com.calvatro.basics.freeorder.model.po.FreeOrderActivityPO;
import com.calvatro.basics.freeorder.model.po.FreeOrderActivityPOExample;
import com.calvatro.basics.freeorder.model.vo.FreeOrderActivityViewVO;
import com.calvatro.basics.promotion.model.dict.PromotionType;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.basics.promotion.business.utils.BeanUtils;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.api.UserContainer;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("freeOrderActivityWriteManage")
public class FreeOrderActivityWriteManageImpl implements FreeOrderActivityWriteManage {

	@Resource(name = "freeOrderActivityDAO")
	private FreeOrderActivityDAO freeOrderActivityDAO;

	@Resource
	private OmqRemoteService omqRemoteService;

	@Resource
	private MktThemeConfigWriteManage mktThemeConfigWriteManage;

	private Logger logger = LogUtils.getLogger(this.getClass());

	@Override
	public Long saveFreeOrderActivityWithTx(FreeOrderActivityViewVO freeOrderActivityViewVO){
		FreeOrderActivityPO record =new FreeOrderActivityPO();
		BeanUtils.copyProperties(freeOrderActivityViewVO,record);
		Long id = freeOrderActivityViewVO.getId();
		// A non-null id means update. The company id in the criteria keeps another company's row
		// with the same id from being changed. The selective update writes only the record's
		// non-null fields.
		if(id != null){
			FreeOrderActivityPOExample updateExample = new FreeOrderActivityPOExample();
			updateExample.createCriteria().andIdEqualTo(id).andCompanyIdEqualTo(SystemContext.getCompanyId());
			freeOrderActivityDAO.updateByExampleSelective(record, updateExample);

			saveMktThemeConfigInfo(freeOrderActivityViewVO, id);
		} else {
			// New activities start in status 0. That is the only status
			// deleteFreeOrderActivityStatusWithTx will delete, and one of the two statuses
			// checkStatus accepts before a move to 1.
			record.setStatus(0);
			record.setFrontPromotionType(4001);
			record.setProcessCount(0);
			record.setCreateUsername(UserContainer.getUserInfo().getUsername());
			record.setCreateUserid(UserContainer.getUserInfo().getUserId());
			freeOrderActivityDAO.insert(record);
			// The new id is read back from the record after insert, and both the create log and
			// the channel rows depend on it.
			id =record.getId();
			omqRemoteService.sendActivityLog(PromotionType.FREE_ORDER.getType(), record.getName(), id, OpLogConstant.OperationType.CREATE.getDesc());
			
			saveMktThemeConfigInfo(freeOrderActivityViewVO, id);
		}

		return id;
	}

	/**
	 * Builds one config DTO per channel code, using the refType 8 and type 13 pair that
	 * queryFreeOrderActivityDetailById reads back. A null or empty array inserts nothing.
	 */
	public void saveMktThemeConfigInfo(FreeOrderActivityViewVO freeOrderActivityViewVO, Long id) {
		List<MktThemeConfigInputDto> mktThemeConfigInputDtoList = new ArrayList<>();

		if (null != freeOrderActivityViewVO.getChannelCodes() && freeOrderActivityViewVO.getChannelCodes().length != 0) {
			for(String channelCode: freeOrderActivityViewVO.getChannelCodes()){
				MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();

				inputDto.setRefType(8);
				inputDto.setRefTheme(id);
				inputDto.setType(13);
				inputDto.setValue(channelCode);
				inputDto.setCompanyId(SystemContext.getCompanyId());
				mktThemeConfigInputDtoList.add(inputDto);
			}
		}


		if(!mktThemeConfigInputDtoList.isEmpty()){
			mktThemeConfigWriteManage.insertMktThemeConfig(mktThemeConfigInputDtoList,
					EmployeeContainer.getUserId());
		}
	}

	@Override
	public void updateFreeOrderActivityStatusWithTx(FreeOrderActivityViewVO freeOrderActivityViewVO, int status) {
		checkAuditParam(freeOrderActivityViewVO, status);
		// The transition is checked against the status the caller sends, not a value loaded from
		// the database.
		checkStatus(freeOrderActivityViewVO.getStatus().shortValue(), status);
		updateFreeOrderStatus(freeOrderActivityViewVO, status);
	}

	private void checkAuditParam(FreeOrderActivityViewVO requestVO, int status) {
        if (requestVO == null) {
            throw OdyExceptionFactory.businessException("050058");
        }
        if (requestVO.getStatus() == null) {
            throw OdyExceptionFactory.businessException("050703");
        }
        if (requestVO.getId() == null) {
            throw OdyExceptionFactory.businessException("050318");
        }
        // Moving to status 3 needs a non-empty remark; other target statuses accept a missing
        // remark.
        if (status == 3) {
            if (requestVO.getRemark() == null || requestVO.getRemark().isEmpty()) {
                throw OdyExceptionFactory.businessException("050704");
            }
        }
    }

    private void checkStatus(int oldStatus, int newStatus) {
        // Allowed moves: to 1 from 0 or 3; to 4 or 3 only from 1; to 6 from 4, 7, 8 or 9. Any
        // other target status passes without a check. For example, 0 → 1 passes, while 0 → 4
        // throws 050706.
        if (newStatus == 1) {
            if (oldStatus != 0 && oldStatus != 3) {
                throw OdyExceptionFactory.businessException("050705");
            }
        } else if (newStatus == 4) {
            if (oldStatus != 1) {
                throw OdyExceptionFactory.businessException("050706");
            }
        } else if (newStatus == 3) {
            if (oldStatus != 1) {
                throw OdyExceptionFactory.businessException("050706");
            }
        }else if (newStatus == 6) {
            if (oldStatus != 4 && oldStatus != 7 && oldStatus != 8 && oldStatus != 9) {
                throw OdyExceptionFactory.businessException("050707");
            }
        }
    }

    private void updateFreeOrderStatus(FreeOrderActivityViewVO requestVO, int status) {
        Long companyId =  SystemContext.getCompanyId();

        FreeOrderActivityPO record = new FreeOrderActivityPO();
         record.setStatus(status);
        // The remark is set only when present, so the selective update keeps any stored remark
        // when the request has none.
        if (requestVO.getRemark() != null) {
            record.setRemark(requestVO.getRemark());
        }
        record.setUpdateUserid(UserContainer.getUserInfo().getUserId());
        record.setUpdateUsername(UserContainer.getUserInfo().getUsername());

        FreeOrderActivityPOExample example = new FreeOrderActivityPOExample();
        FreeOrderActivityPOExample.Criteria criteria = example.createCriteria();
        criteria.andCompanyIdEqualTo(companyId);
        criteria.andIdEqualTo(requestVO.getId());
        // Matching on the old status means the row changes only while its stored status still
        // equals the status the request was validated against.
        criteria.andStatusEqualTo((int) requestVO.getStatus().shortValue());

        String type = null; 
        
        // The activity is loaded only to take its name for the log title; a missing id throws
        // before any update is made.
        FreeOrderActivityPO themePo = freeOrderActivityDAO.selectByPrimaryKey(requestVO.getId());
        if (themePo == null) {
            LogUtils.getLogger(this.getClass()).error("免单活动不存在, id={}", requestVO.getId());
            throw OdyExceptionFactory.businessException("050708");
        }
        String title = themePo.getName();
        
        // Statuses 1, 3, 4 and 6 map to an operation type; for any other status, type stays null
        // and no log is sent.
        if(status == 1){
        	type = OpLogConstant.OperationType.SUBMIT_AUDIT.getDesc(); 
        }else if(status == 4 || status ==3){
        	type = OpLogConstant.OperationType.AUDIT.getDesc(); 
        }else if(status == 6){
        	type = OpLogConstant.OperationType.CLOSE.getDesc(); 
        }
        
        // The log below is sent after the update call, whatever row count the update returns.
        freeOrderActivityDAO.updateByExampleSelective(record, example);
        
        if (type != null) {
        	omqRemoteService.sendActivityLog(PromotionType.FREE_ORDER.getType(), title, requestVO.getId(), type);
        }
    }


	@Override
	public void deleteFreeOrderActivityStatusWithTx(
			FreeOrderActivityViewVO freeOrderActivityViewVO) {

		FreeOrderActivityPO record = new FreeOrderActivityPO();
		// Deletion is a soft delete through the isDeleted flag; the row stays in the table.
		record.setIsDeleted(1);

		FreeOrderActivityPOExample example = new FreeOrderActivityPOExample();
		example.createCriteria().andIdEqualTo(freeOrderActivityViewVO.getId()).andStatusEqualTo(0)
				.andCompanyIdEqualTo(SystemContext.getCompanyId());

		int count = freeOrderActivityDAO.updateByExampleSelective(record, example);
		// Zero rows updated covers an unknown id, another company's row, or an activity whose
		// status is not 0, and all three throw the same error.
		if(count < 1){
			throw OdyExceptionFactory.businessException("050710");
		}

	}

}
