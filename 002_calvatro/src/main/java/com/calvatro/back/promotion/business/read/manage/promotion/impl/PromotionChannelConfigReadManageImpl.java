/*
 * Builds channel views from two tables read whole: the valid channel links (each a refId holding a
 * promotion type, plus a channel code and name) and the promotion type config rows. Each public
 * read rescans all valid links, groups them in memory by type or by channel code, using
 * LinkedHashMap where first-seen order should survive, and wraps the result through page, which
 * does no slicing. Only queryAppCodeByChannelCodes leaves the database and asks the channel
 * service instead.
 */
package com.calvatro.back.promotion.business.read.manage.promotion.impl;

import com.calvatro.back.chanel.mode.AppChannelRequest;
import com.calvatro.back.chanel.mode.AppChannelResp;
import com.calvatro.back.promotion.business.read.manage.promotion.PromotionChannelConfigReadManage;
import com.calvatro.back.remote.channel.CenterChannelService;
import com.calvatro.basics.dao.promotion.PromotionChannelConfigDao;
import com.calvatro.basics.dao.promotion.PromotionChannelConfigRefDao;
import com.calvatro.basics.promotion.model.dto.output.PromotionChannelDTO;
import com.calvatro.basics.promotion.model.vo.ChannelModel;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PromotionChannelConfigPO;
import com.calvatro.basics.promotion.model.vo.PromotionChannelConfigRefPO;
import com.calvatro.basics.promotion.model.vo.PromotionChannelConfigVO;
import com.calvatro.basics.promotion.model.vo.PromotionChannelVO;
import com.calvatro.page.PageResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Reads which channels each promotion type is open to: per promotion type (promotion_channel_config with
 * its channel links) and per channel (the promotion types linked to it).
 */
@Service("promotionChannelConfigReadManage")
public class PromotionChannelConfigReadManageImpl implements PromotionChannelConfigReadManage {

    @Resource
    private PromotionChannelConfigDao promotionChannelConfigDao;

    /**
     * Every method below calls selectAllValid anew, so results reflect the table at call time with
     * no caching here.
     */
    @Resource
    private PromotionChannelConfigRefDao promotionChannelConfigRefDao;

    @Resource
    private CenterChannelService centerChannelService;

    @Override
    public PageResult<PromotionChannelConfigVO> getPromotionChannelConfigList() {
        // Links are grouped first so each config row then finds its channels in one map lookup
        // instead of a scan per row.
        Map<Integer, List<ChannelModel>> channelsByType = new HashMap<>();
        for (PromotionChannelConfigRefPO ref : promotionChannelConfigRefDao.selectAllValid()) {
            channelsByType.computeIfAbsent(ref.getRefId(), k -> new ArrayList<>()).add(channel(ref));
        }
        List<PromotionChannelConfigVO> list = new ArrayList<>();
        for (PromotionChannelConfigPO po : promotionChannelConfigDao.selectAll()) {
            PromotionChannelConfigVO vo = new PromotionChannelConfigVO();
            vo.setPromotionType(po.getPromotionType());
            vo.setPromotionTypeName(po.getPromotionTypeName());
            vo.setUpdateUserid(po.getUpdateUserid());
            vo.setUpdateUsername(po.getUpdateUsername());
            vo.setUpdateTime(po.getUpdateTime());
            // Types with no link get a fresh empty list, never null; a link whose refId matches no
            // config row is never shown.
            vo.setChannelList(channelsByType.getOrDefault(po.getPromotionType(), new ArrayList<>()));
            list.add(vo);
        }
        return page(list);
    }

    @Override
    public PageResult<PromotionChannelConfigVO> getPromotionActivityConfigList(PromotionChannelConfigVO query) {
        Map<String, PromotionChannelConfigVO> byChannel = new LinkedHashMap<>();
        for (PromotionChannelConfigRefPO ref : promotionChannelConfigRefDao.selectAllValid()) {
            // A null query or empty channel code keeps every link; otherwise only links with
            // exactly that code pass, compared case-sensitively.
            if (query != null && query.getChannelCode() != null && !query.getChannelCode().isEmpty()
                    && !query.getChannelCode().equals(ref.getChannelCode())) {
                continue;
            }
            // The first link seen for a code fixes its name; e.g. links (1, A), (2, A), (1, B)
            // give A with types [1, 2] then B with [1], and a filter of B gives only B with [1]; a
            // type linked twice to one channel appears twice.
            PromotionChannelConfigVO vo = byChannel.computeIfAbsent(ref.getChannelCode(), code -> {
                PromotionChannelConfigVO v = new PromotionChannelConfigVO();
                v.setChannelCode(code);
                v.setChannelName(ref.getChannelName());
                v.setPromotionTypes(new ArrayList<>());
                return v;
            });
            vo.getPromotionTypes().add(ref.getRefId());
        }
        return page(new ArrayList<>(byChannel.values()));
    }

    /** With a promotion type: the channels linked to that type; without: every linked channel, once. */
    @Override
    public PageResult<PromotionChannelDTO> getChannelList(PagerRequestVO<PromotionChannelVO> requestVO) {
        Integer type = requestVO == null || requestVO.getObj() == null ? null : requestVO.getObj().getPromotionType();
        Map<String, PromotionChannelDTO> channels = new LinkedHashMap<>();
        for (PromotionChannelConfigRefPO ref : promotionChannelConfigRefDao.selectAllValid()) {
            if (type != null && !type.equals(ref.getRefId())) {
                continue;
            }
            PromotionChannelDTO dto = channels.computeIfAbsent(ref.getChannelCode(), code -> new PromotionChannelDTO());
            dto.setChannelCode(ref.getChannelCode());
            dto.setChannelName(ref.getChannelName());
            // Here the name is reset on every matching link, so the last link for a code wins;
            // selected is true for every entry when a type was given and false for all when not.
            dto.setSelected(type != null);
        }
        return page(new ArrayList<>(channels.values()));
    }

    @Override
    public List<Map<String, Object>> getPromotionChannelList() {
        Map<String, Map<String, Object>> channels = new LinkedHashMap<>();
        for (PromotionChannelConfigRefPO ref : promotionChannelConfigRefDao.selectAllValid()) {
            // Each entry is a fresh HashMap, so key order inside it is not fixed; as in
            // getChannelList, the last link's name for a code wins.
            Map<String, Object> m = channels.computeIfAbsent(ref.getChannelCode(), code -> new HashMap<>());
            m.put("channelCode", ref.getChannelCode());
            m.put("channelName", ref.getChannelName());
        }
        return new ArrayList<>(channels.values());
    }

    /** The app code of each requested channel, from the channel service. */
    @Override
    public List<AppChannelResp> queryAppCodeByChannelCodes(AppChannelRequest request) {
        // A null request or null code list answers empty without a remote call; an empty code list
        // is still passed to the service.
        if (request == null || request.getChannelCodes() == null) {
            return new ArrayList<>();
        }
        return centerChannelService.queryByChannelCodes(request);
    }

    /**
     * Copies only code and name; no other link data reaches the view.
     */
    private static ChannelModel channel(PromotionChannelConfigRefPO ref) {
        ChannelModel m = new ChannelModel();
        m.setChannelCode(ref.getChannelCode());
        m.setChannelName(ref.getChannelName());
        return m;
    }

    /**
     * Wraps the whole list as one page with total equal to its size, so callers always receive
     * every row.
     */
    private static <T> PageResult<T> page(List<T> list) {
        PageResult<T> result = new PageResult<>();
        result.setListObj(list);
        result.setTotal(list.size());
        return result;
    }
}
