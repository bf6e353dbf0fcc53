/*
 * Serves paged reads of the operation log and its detail rows for the current company. Both query
 * methods first rewrite the request in place through preDealInputParam. That step turns a phone
 * number into a user ID and a page number into a row offset. Each method then sets the company ID,
 * runs a count and a page select against its DAO, and wraps both in a PagerResponseVO. The summary
 * query also fills each row's phone number from its user ID in one batched remote lookup. Any
 * exception is logged and swallowed, and an empty or partly filled result is returned.
 */
package com.calvatro.back.logger.business.read.manage.impl;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.logger.business.read.manage.OperLogReadManage;
import com.calvatro.basics.dao.logger.OperLogDAO;
import com.calvatro.basics.dao.logger.OperLogDetailDAO;
import com.calvatro.basics.logger.model.vo.OpLogRunningWaterDetailInputVO;
import com.calvatro.basics.logger.model.vo.OpLogRunningWaterDetailVO;
import com.calvatro.basics.logger.model.vo.OpLogRunningWaterInputVO;
import com.calvatro.basics.logger.model.vo.OpLogRunningWaterVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 操作流水记录表
 */
@Service("operLogReadManage")
public class OperLogReadManageImpl implements OperLogReadManage {

    private final Logger logger = LoggerFactory.getLogger(OperLogReadManageImpl.class);

    @Resource(name = "operLogDAO")
    private OperLogDAO operLogDAO;

    @Resource(name = "operLogDetailDAO")
    private OperLogDetailDAO operLogDetailDAO;


    @Autowired
    private UserRemoteService userRemoteService;

    /**
     * 查询条件预处理
     * 根据手机号查询用户ID，并把页码换算为起始条数
     */
    private void preDealInputParam(OpLogRunningWaterInputVO requestVO) {

        // 手机号不为空，优先根据手机号查询用户ID
        if (!StringUtils.isEmpty(requestVO.getCellNo())) {

            // A phone number takes priority over any userId already on the request: the lookup
            // result replaces it.
            Long userId = userRemoteService.getUserIdByMobile(requestVO.getCellNo());

            if (userId != null) {
                requestVO.setUserId(userId);
            } else {
                // A phone number with no matching user still sets a userId, -1, instead of leaving
                // the caller's userId in place.
                requestVO.setUserId(-1L);
            }
        }

        if (requestVO.getCurrentPage() != null) {
            // currentPage is reused to carry a zero-based row offset: page 3 with 20 items per
            // page becomes (3 - 1) * 20 = 40. After this call the field no longer holds a page
            // number. A null currentPage skips the conversion.
            requestVO.setCurrentPage((requestVO.getCurrentPage()-1L)*requestVO.getItemsPerPage());
            requestVO.setItemsPerPage(requestVO.getItemsPerPage());
        }

    }

    @Override
    public PagerResponseVO<OpLogRunningWaterVO> queryOpRunningWater(OpLogRunningWaterInputVO requestVO) {

        PagerResponseVO<OpLogRunningWaterVO> pageResult = new PagerResponseVO<>();

        try {

            preDealInputParam(requestVO);

            // Set after preprocessing, this overrides any company ID the caller supplied, so reads
            // use the company in the system context.
            requestVO.setCompanyId(SystemContext.getCompanyId());

            // The count uses the same filters as the select, so total covers all matching rows
            // while the list holds one page.
            int total = operLogDAO.countByVO(requestVO);

            List<OpLogRunningWaterVO> opLogRunningWaterVoList = operLogDAO.selectByVO(requestVO);

            // userId转手机号
            transformUserIdToMobile(opLogRunningWaterVoList);

            pageResult.setTotal(total);
            pageResult.setListObj(opLogRunningWaterVoList);

        } catch (Exception e) {
            OdyExceptionFactory.log(e);

            logger.error("查询操作流水异常：" + e);
        }

        // After a caught exception, total and list may be unset.
        return pageResult;
    }

    @Override
    public PagerResponseVO<OpLogRunningWaterDetailVO> queryOpRunningWaterDetail(OpLogRunningWaterDetailInputVO requestVO) {

        PagerResponseVO<OpLogRunningWaterDetailVO> pageResult = new PagerResponseVO<>();

        try {

            // An OpLogRunningWaterDetailInputVO is passed where an OpLogRunningWaterInputVO is
            // expected, so it extends that type and gets the same phone and paging rewrite. Detail
            // rows get no phone-number fill.
            preDealInputParam(requestVO);

            requestVO.setCompanyId(SystemContext.getCompanyId());

            int total = operLogDetailDAO.countByOpLogRunningWaterDetailInputVO(requestVO);

            List<OpLogRunningWaterDetailVO> opLogRunningWaterDetailVoList = operLogDetailDAO.selectByOpLogRunningWaterDetailInputVO(requestVO);

            pageResult.setTotal(total);
            pageResult.setListObj(opLogRunningWaterDetailVoList);

        } catch (Exception e) {
            OdyExceptionFactory.log(e);

            logger.error("查询操作流水详情异常：" + e);
        }

        return pageResult;
    }

    /**
     * userId转手机号
     */
    public void transformUserIdToMobile(List<OpLogRunningWaterVO> opLogRunningWaterVoList) {

        // An empty list makes no remote call.
        if (Collections3.isNotEmpty(opLogRunningWaterVoList)) {

            // Collects the userId property of every row by name, so all phone numbers are fetched
            // in one remote call rather than one per row.
            List<Long> userIds = Collections3.extractToList(opLogRunningWaterVoList,"userId");

            Map<Long,String> userMap = userRemoteService.getUserMobilesByUserIds(userIds);

            for (OpLogRunningWaterVO opLogRunningWaterVO : opLogRunningWaterVoList) {
                // A user ID missing from the returned map leaves cellNo null for that row.
                opLogRunningWaterVO.setCellNo(userMap.get(opLogRunningWaterVO.getUserId()));
            }

        }

    }
}
