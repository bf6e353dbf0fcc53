/*
 * Writes new store ranges onto existing Alipay theme records in bulk. Each DTO becomes a PO
 * holding only its id and store range, stamped with the current employee's id, name and the time
 * of mapping when EmployeeContainer has a user. The POs are then passed one at a time to
 * alipayThemeDao.updateActivityStatus.
 */
package com.calvatro.back.coupon.business.read.manage.coupon.impl;

import com.calvatro.back.coupon.business.read.manage.coupon.AlipayThemeWriteManager;
import com.calvatro.basics.coupon.model.dto.AlipayThemeDTO;
import com.calvatro.basics.coupon.model.po.AlipayThemePO;
import com.calvatro.basics.dao.coupon.AlipayThemeDao;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.model.dto.UserInfo;

import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class AlipayThemeWriteManagerImpl implements AlipayThemeWriteManager {


    @Resource
    private AlipayThemeDao alipayThemeDao;

    @Override
    public Boolean updateStoreRange(List<AlipayThemeDTO> dtoList) {
        // The user is read once, so every record in the batch gets the same editor; when it is
        // null the update-user and update-time fields stay unset.
        UserInfo uc = EmployeeContainer.getUserInfo();
        List<AlipayThemePO> alipayThemeList = dtoList.stream().map(p ->{
            AlipayThemePO alipayThemePO = new AlipayThemePO();
            alipayThemePO.setId(p.getId());
            alipayThemePO.setStoreRange(p.getStoreRange());

            Optional.ofNullable(uc).ifPresent(k -> {
                alipayThemePO.setUpdateUserid(k.getUserId());
                alipayThemePO.setUpdateUsername(k.getUsername());
                alipayThemePO.setUpdateTime(new Date());
            });
            return alipayThemePO;
        }).collect(Collectors.toList());
        alipayThemeList.forEach(p -> alipayThemeDao.updateActivityStatus(p));
        return true;
    }
}
