/*
 * Implements discount-store storage with the same OdyEntityService hooks as the blacklist-goods
 * service, plus two operations that reach further. listByPage narrows the mapper query to the
 * channels and stores the current employee is authorised for, taken from EmployeeContainer, and
 * pages it with PageHelper. batchUpdateByIds reads the store ids of the given records, updates
 * those records, then runs the blacklist-goods update for the same store ids through a second
 * mapper, in that order.
 */
package com.calvatro.basics.promotion.business.write.manage.impl;

import com.github.pagehelper.PageHelper;
import com.calvatro.basics.dao.promotion.DiscountStoreBlacklistGoodsMapper;
import com.calvatro.basics.dao.promotion.DiscountStoreMapper;
import com.calvatro.basics.mkt.model.dto.DiscountStoreDTO;
import com.calvatro.basics.mkt.model.po.DiscountStorePO;
import com.calvatro.basics.mkt.model.vo.DiscountStoreExportVO;
import com.calvatro.basics.mkt.model.vo.DiscountStoreVO;
import com.calvatro.basics.promotion.business.write.manage.DiscountStoreService;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.model.dto.AuthStoreDTO;
import com.calvatro.user.client.model.dto.ChannelInfoOutDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service 
public class DiscountStoreServiceImpl extends OdyEntityService<DiscountStorePO, DiscountStoreVO, PageQueryArgs, QueryArgs, DiscountStoreMapper> implements DiscountStoreService {
    
    @Resource
    private DiscountStoreMapper mapper;

    /**
     * Used only in batchUpdateByIds, to carry the store update over to blacklist goods by store
     * id.
     */
    @Resource
    private DiscountStoreBlacklistGoodsMapper discountStoreBlacklistGoodsMapper;

    @Override
    protected DiscountStoreMapper getMapper() {
        return this.mapper;
    }

    @Override
    protected AbstractQueryFilterParam<?> toQueryFilterParam(PageQueryArgs pageQueryArgs) {
        return doGetListQueryFilterParam(pageQueryArgs);
    }

    protected AbstractQueryFilterParam<?> doGetListQueryFilterParam(QueryArgs args) {
        
        EntityQueryParam<DiscountStoreVO, DiscountStoreVO> discountStoreParam =  args.getBuilder()
                .buildParam(new EQ<>(DiscountStorePO.class, "discountStore").withResultClass(DiscountStoreVO.class));
        
    	discountStoreParam.alias("id", "id");
        
        return discountStoreParam;
    }

    @Override
    public List<DiscountStoreExportVO> listForExport(QueryArgs args) {
        // Static type QueryArgs selects the QueryArgs overload; the raw cast retypes the param,
        // and the export result class is set at the mapper call.
        EntityQueryParam<DiscountStoreExportVO, DiscountStoreExportVO> main = (EntityQueryParam) toQueryFilterParam(args);
        main.eq("isDeleted", 0);
        if (!main.hasAnySort()) {
            main.desc("id"); // 修改默认排序
        }
        List<DiscountStoreExportVO> list = mapper.listForEntity(main.withResultClass(DiscountStoreExportVO.class));
        // Export rows carry isAvailable and versionNo as 0, not their stored values.
        for (DiscountStoreExportVO vo : list) {
            vo.setIsAvailable(0);
            vo.setVersionNo(0);
        }
        return list;
    }

    @Override
    protected AbstractQueryFilterParam<?> toQueryFilterParam(QueryArgs args) {
        EntityQueryParam<DiscountStorePO, DiscountStoreVO> discountStoreParam =  args.getBuilder()
                .buildParam(new EQ<>(DiscountStorePO.class, "DiscountStore").withResultClass(DiscountStoreVO.class));
        
        discountStoreParam.alias("id", "id");
        
        return discountStoreParam;
    }

    @Override
    protected List<DiscountStorePO> beforeBatchAdd(List<? extends IEntity> us) throws Exception {
        // 插入之前可以自定义部分数据
        for(IEntity u : us) {
            // Only DiscountStoreDTO elements are reset to isAvailable 0 and versionNo 0; the
            // superclass hook then returns the PO list.
            if(u instanceof DiscountStoreDTO) {
                DiscountStoreDTO dto = (DiscountStoreDTO)u;
                dto.setIsAvailable(0);
                dto.setVersionNo(0);
            }
        }
        return super.beforeBatchAdd(us);
    }

    @Override
    public List<DiscountStoreVO> listByPage(Map<String, Object> param, int pageNo, int pageSize) {

        //数据权限：渠道与店铺
        Set<String> channelCodeList = EmployeeContainer.getEmployeeAuthInfo().getAuthChannelList().stream().map(ChannelInfoOutDTO::getChannelCode).collect(Collectors.toSet());
        // Store ids are kept in a List, so duplicates survive, while the channel codes above are
        // deduplicated in a Set.
        List<AuthStoreDTO> storeInfoExclusion = EmployeeContainer.getStoreInfoExclusion(false, true).getAuthStoreList();
        List<Long> storeIdList = storeInfoExclusion.stream().map(AuthStoreDTO::getStoreId).collect(Collectors.toList());
        // Written into the caller's map, so any authChannelList or authStoreList the caller
        // supplied is replaced and the map stays changed after return.
        param.put("authChannelList", channelCodeList);
        param.put("authStoreList", storeIdList);

        //手动分页
        PageHelper.startPage(pageNo, pageSize);
        // PageHelper applies startPage to the next query on this thread, so this must be the first
        // mapper call after it; pageNo 2 with pageSize 20 returns rows 21 to 40.
        List<DiscountStoreVO> list = this.mapper.queryDiscountStore(param);

        return list;
    }

    @Override
    public List<DiscountStoreVO> listByParam(DiscountStoreVO discountStoreVO) {
        return this.mapper.queryDiscountStoreByParam(discountStoreVO);
    }

    @Override
    public void batchAddDiscountStoreWithTx(List<DiscountStoreVO> discountStoreVOS) {
        this.mapper.batchAddDiscountStore(discountStoreVOS);
    }

    @Override
    public void batchUpdateByIds(List<Long> longs) {
        // Store ids are read before the update, from the records whose ids are in longs; ids with
        // no record contribute nothing, and a store shared by several records appears more than
        // once.
        List<DiscountStorePO> discountStoreVOList = mapper.list(new Q<DiscountStorePO>("storeId").in("id", longs));
        List<Long> storeIds = discountStoreVOList.stream().map(b -> b.getStoreId()).collect(Collectors.toList());
        mapper.batchUpdateByIds(longs);
        // 根据站点id更新排除商品
        discountStoreBlacklistGoodsMapper.batchUpdateByStoreIds(storeIds);
    }
}
