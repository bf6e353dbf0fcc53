/*
 * Imports externally supplied coupon codes as detail rows under a theme, and soft-deletes themes.
 * The import hands the code list to ParamInBatchUtils with a callback. Each callback call skips
 * codes already stored for the same company and ref type, batch-inserts the rest, and adds to two
 * progress counters in CouponCache. Only after all callbacks finish is the theme row itself
 * inserted, and only if at least one code was saved.
 */
package com.calvatro.back.coupon.business.write.manage.coupon.impl;

import com.calvatro.back.coupon.business.write.manage.coupon.CouponForOtherWriteManage;
import com.calvatro.back.mkt.coupon.CouponCache;
import com.calvatro.back.promotion.business.utils.ParamInBatchUtils;
import com.calvatro.basics.coupon.model.po.MktOtherThemeDetailPO;
import com.calvatro.basics.coupon.model.po.MktOtherThemeDetailPOExample;
import com.calvatro.basics.coupon.model.po.MktOtherThemePO;
import com.calvatro.basics.coupon.model.vo.CouponImportVO;
import com.calvatro.basics.coupon.model.vo.CouponOtherVO;
import com.calvatro.basics.dao.coupon.MktOtherThemeDAO;
import com.calvatro.basics.dao.coupon.MktOtherThemeDetailDAO;
import com.calvatro.basics.promotion.business.utils.PageCallBack;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.soa.InputDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("couponForOtherWriteManage")
public class CouponForOtherWriteManageImpl implements CouponForOtherWriteManage {

    @Resource(name="mktOtherThemeDAO")
    private MktOtherThemeDAO mktOtherThemeDAO;

    @Resource(name="mktOtherThemeDetailDAO")
    private MktOtherThemeDetailDAO mktOtherThemeDetailDAO;

    @Override
    public void batchInsertWithTx(final Long companyId, final Long userId, final CouponImportVO importVO, final Long themeId) {

        InputDTO<List<CouponOtherVO>> inputDTO = InputDTOBuilder.build(importVO.getCouponList());
        inputDTO.setCompanyId(companyId);
        final Date current = new Date();
        // A one-element array lets the anonymous callback add to a count that this method reads
        // after the batching returns; a plain local could not be reassigned inside the callback.
        final int[] importSuccess = {0};
        // The callback's return value is not used by this method, and each call processes the list
        // held in its input's data.
        ParamInBatchUtils.commonParamInBatch("data", 1000, inputDTO, new PageCallBack() {
            @Override
            public List<CouponOtherVO> doRequest(InputDTO input) {
                return batchInsert(input);
            }
            private List<CouponOtherVO> batchInsert(InputDTO input){
                List<CouponOtherVO> couponVO = (List<CouponOtherVO>) input.getData();

                List<String> couponCodes = Collections3.extractToList(couponVO, "code");

                MktOtherThemeDetailPOExample example = new MktOtherThemeDetailPOExample();
                // Looks up which codes in this chunk already exist for this company and ref type,
                // so a repeat import does not store the same code twice.
                example.createCriteria().andNoIn(couponCodes).andCompanyIdEqualTo(companyId).andRefTypeEqualTo(importVO.getRefType());
                List<MktOtherThemeDetailPO> details = mktOtherThemeDetailDAO.selectByExample(example);
                List<String> existCodes = Collections3.extractToList(details, "no");

                Date now = new Date();
                List<MktOtherThemeDetailPO> pos = new ArrayList<>();
                for(CouponOtherVO vo : couponVO){
                    if(!Collections3.isEmpty(existCodes) && existCodes.contains(vo.getCode())){
                        continue;
                    }
                    MktOtherThemeDetailPO po = new MktOtherThemeDetailPO();
                    po.setCreateTime(now);
                    po.setCreateUserid(userId);
                    po.setCompanyId(companyId);
                    po.setMktOtherThemeId(themeId);
                    po.setNo(vo.getCode());
                    po.setPassword(vo.getPassword());
                    // Detail rows take the coupon start and end times, while the theme below takes
                    // both these and its own start and end times.
                    po.setStartTime(importVO.getCouponStartTime());
                    po.setEndTime(importVO.getCouponEndTime());
                    po.setUseLimit(importVO.getUseLimit());
                    po.setAmount(importVO.getAmount());
                    po.setStatus(0);
                    po.setRefType(importVO.getRefType());

                    pos.add(po);
                }
                // Missing cache counters count as 0, so the first chunk starts from zero.
                Integer success = CouponCache.readCouponImportSuccess();
                if(success == null) {
                    success = 0;
                }

                Integer insertSuccessLength = CouponCache.readCouponImportLength();
                if(insertSuccessLength == null){
                    insertSuccessLength =0;
                }

                if(Collections3.isNotEmpty(pos)){
                    mktOtherThemeDetailDAO.batchInsert(pos);
                    // The success counter grows only by rows actually inserted, while the length
                    // counter below grows by every row in the chunk. For example, a 1000-code
                    // chunk with 200 existing codes adds 800 and 1000.
                    CouponCache.writeCouponImportSuccess(success + pos.size());

                    importSuccess[0] += pos.size();
                }else{
                    CouponCache.writeCouponImportSuccess(success);
                }
                insertSuccessLength += couponVO.size();
                CouponCache.writeCouponImportLength(insertSuccessLength);
                return new ArrayList<>();
            }
        });

        // With no inserted codes, no theme row is written.
        if(importSuccess[0] != 0){

            MktOtherThemePO theme = new MktOtherThemePO();
            // The theme keeps the caller's themeId, the same id already written into each detail's
            // mktOtherThemeId.
            theme.setId(themeId);
            theme.setCompanyId(companyId);
            theme.setCreateTime(current);
            theme.setThemeTitle(importVO.getThemeTitle());
            theme.setUseLimit(importVO.getUseLimit());
            theme.setDrawedNum(0);
            // totalNum counts only the codes inserted across all chunks. For example, 2500
            // imported codes with 300 already stored gives 2200, and none have been drawn yet.
            theme.setTotalNum(importSuccess[0]);
            theme.setAmount(importVO.getAmount());
            theme.setStartTime(importVO.getStartTime());
            theme.setEndTime(importVO.getEndTime());
            theme.setIndividualLimit(1);
            theme.setRefType(importVO.getRefType());
            theme.setDetailStartTime(importVO.getCouponStartTime());
            theme.setDetailEndTime(importVO.getCouponEndTime());

            mktOtherThemeDAO.insert(theme);
        }
    }

    @Override
    public void deleteMktTheme(Long id){
        MktOtherThemePO record = new MktOtherThemePO();
        record.setId(id);
        record.setIsDeleted(1);
        mktOtherThemeDAO.updateByPrimaryKeySelective(record, new MktOtherThemePO.Column[0]);
    }



}
