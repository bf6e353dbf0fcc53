/*
 * Maps imported rows of string cells to AlipayUserRulePO records and inserts them in one batch
 * through AlipayUserRuleDao. Store rows get type 0 and goods rows type 1. Every row in one call
 * shares the same batch number, which is returned so a caller can refer to the import.
 */
package com.calvatro.back.coupon.business.write.manage.coupon.impl;

import com.calvatro.back.coupon.business.write.manage.coupon.AlipayUserRuleManage;
import com.calvatro.basics.coupon.model.po.AlipayUserRulePO;
import com.calvatro.basics.dao.coupon.AlipayUserRuleDao;
import com.calvatro.db.mybatis.BatchInsertParam;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AlipayUserRuleManageImpl implements AlipayUserRuleManage{
    @Autowired
    AlipayUserRuleDao alipayUserRuleDao;

    @Override
    public Long importStoreData(List<List<String>> contentlist) throws Exception {
        // The current time in milliseconds becomes the batch number stamped on every row of this
        // import.
        Long batchNo = System.currentTimeMillis();
        List<AlipayUserRulePO> alipayUserRulePOList = contentlist.stream().map(item -> {
            AlipayUserRulePO alipayUserRulePO = new AlipayUserRulePO();
            alipayUserRulePO.setType(0);
            // Cell 0 is not read; cells 1 to 3 hold the shop id, store id and store name, so a row
            // with fewer than four cells throws IndexOutOfBoundsException.
            alipayUserRulePO.setAlipayShopId(item.get(1));
            alipayUserRulePO.setStoreId(item.get(2));
            alipayUserRulePO.setStoreName(item.get(3));
            alipayUserRulePO.setBatchNo(batchNo);
            alipayUserRulePO.setIsDeleted(0);
            return alipayUserRulePO;
        }).collect(Collectors.toList());
        // Empty input gives an empty list, so nothing is inserted and null is returned instead of
        // a batch number.
        if (alipayUserRulePOList != null && alipayUserRulePOList.size() > 0) {
            alipayUserRuleDao.batchAdd(new BatchInsertParam(alipayUserRulePOList));
            return batchNo;
        }
        return null;
    }

    @Override
    public Long importErpGoodsData(List<List<String>> contentlist) throws Exception {
        Long batchNo = System.currentTimeMillis();
        List<AlipayUserRulePO> alipayUserRulePOList = contentlist.stream().map(item -> {
            AlipayUserRulePO alipayUserRulePO = new AlipayUserRulePO();
            // Type 1 marks goods rows, against type 0 for stores; cells 1 and 2 hold the goods id
            // and name, so each row needs at least three cells.
            alipayUserRulePO.setType(1);
            alipayUserRulePO.setGoodId(item.get(1));
            alipayUserRulePO.setGoodName(item.get(2));
            alipayUserRulePO.setBatchNo(batchNo);
            alipayUserRulePO.setIsDeleted(0);
            return alipayUserRulePO;
        }).collect(Collectors.toList());
        if (alipayUserRulePOList != null && alipayUserRulePOList.size() > 0) {
            alipayUserRuleDao.batchAdd(new BatchInsertParam(alipayUserRulePOList));
            return batchNo;
        }
        return null;
    }
}
