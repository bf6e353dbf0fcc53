/*
 * Pages group-buy themes, either one row per theme with its product ids collected, or one row per
 * theme-product pair, then adds each theme's channel codes and terminal ids from the marketing
 * config table. Paging values are normalised and written back into the caller's input DTO, which
 * the DAO then reads, so after the call currentPage holds a row offset rather than a page number.
 * A count runs first and a zero total ends the call early. Any failure inside is turned into a
 * SYSTEM_ERROR business exception.
 */
package com.calvatro.basics.patchgroupon.business.read.manage.impl;

import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.constants.BusinessConstants;
import com.calvatro.basics.dao.groupon.PatchGrouponThemeDAO;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.patchgroupon.business.read.manage.PatchGrouponThemeAndProductReadManage;
import com.calvatro.basics.patchgroupon.model.dto.input.PatchGrouponThemeAndProductInputDTO;
import com.calvatro.basics.patchgroupon.model.dto.output.PatchGrouponThemeAndProductOutputDTO;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.page.PageResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("patchGrouponThemeAndProductReadManage")
public class PatchGrouponThemeAndProductReadManageImpl implements PatchGrouponThemeAndProductReadManage {

    @Resource
    private PatchGrouponThemeDAO patchGrouponThemeDAO;

    @Resource
    private MktThemeConfigDAO mktThemeConfigDaoRead;

    @Override
    public PageResult<PatchGrouponThemeAndProductOutputDTO> getPatchGrouponThemeList(CommonInputDTO<PatchGrouponThemeAndProductInputDTO> commonInputDTO,Boolean onlyReadGroupon) {

        PageResult<PatchGrouponThemeAndProductOutputDTO> pageResult = new PageResult<>();
        List<PatchGrouponThemeAndProductOutputDTO> outputDTOS = new ArrayList<>();
        pageResult.setListObj(outputDTOS);
        PatchGrouponThemeAndProductInputDTO inputDTO = commonInputDTO.getData();
        // With frondIds present paging is ignored: offset 0 and limit 100. Otherwise a page below
        // 1 becomes 1 and a size below 1 becomes 10, and the page turns into an offset, e.g. page
        // 3 with size 10 gives (3-1)*10 = 20.
        int currentPage = inputDTO.getCurrentPage();
        int itemsPerPage = inputDTO.getItemsPerPage();
        if (Collections3.isNotEmpty(inputDTO.getFrondIds())) {
            currentPage = 0;
            itemsPerPage = 100;
        } else {
            if (inputDTO.getCurrentPage() < 1) {
                currentPage = 1;
            }
            if(inputDTO.getItemsPerPage() < 1){
                itemsPerPage =10;
            }
            currentPage = (currentPage-1)*itemsPerPage;
        }
        inputDTO.setCurrentPage(currentPage);
        inputDTO.setItemsPerPage(itemsPerPage);
        try {
            int total;
            // Null counts as false: themes are counted alone only when the flag is true, otherwise
            // theme-product rows are counted.
            if(onlyReadGroupon!=null&&onlyReadGroupon){
                total=patchGrouponThemeDAO.getPatchGrouponCount(inputDTO);
            }else {
                total=patchGrouponThemeDAO.getPatchGrouponThemeAndProductCount(inputDTO);
            }
            pageResult.setTotal(total);
            // A zero total returns at once with total 0 and the empty list set at the start.
            if(Objects.equals(0,total)){
                return pageResult;
            }
            if(onlyReadGroupon!=null&&onlyReadGroupon){
                // One row per theme-product pair comes back; the TreeSet keyed on getId keeps the
                // first row for each theme and sorts themes by id ascending.
                outputDTOS = patchGrouponThemeDAO.getPatchGrouponThemeAndProductListWithOutLimit(inputDTO);
                //outputDTOS去重
                List<PatchGrouponThemeAndProductOutputDTO> outPutPatchGrouponThemeList
                        = outputDTOS.stream().collect(Collectors.collectingAndThen(Collectors.toCollection(
                        () -> new TreeSet<>(Comparator.comparing(PatchGrouponThemeAndProductOutputDTO::getId))),
                        ArrayList::new));
                //设置商品信息
                for(PatchGrouponThemeAndProductOutputDTO patchGrouponThemeAndProductOutputDTO:outPutPatchGrouponThemeList){
                    // For each theme, the distinct refIds of all rows with its id are collected,
                    // e.g. rows (5,11), (5,12), (7,11) give theme 5 [11,12] and theme 7 [11]; this
                    // rescans every row per theme.
                    Long grouponThemeId = patchGrouponThemeAndProductOutputDTO.getId();
                    List<Long> refIdList=outputDTOS.stream().
                            filter((x)->x.getId().equals(grouponThemeId))
                            .map(PatchGrouponThemeAndProductOutputDTO::getRefId).distinct().collect(Collectors.toList());
                    patchGrouponThemeAndProductOutputDTO.setRefIdList(refIdList);
                }
                outputDTOS=outPutPatchGrouponThemeList;
            }else {
                outputDTOS = patchGrouponThemeDAO.getPatchGrouponThemeAndProductList(inputDTO);
            }

            // A nonzero count with no rows returns the total set above and an empty list.
            if(CollectionUtil.isBlank(outputDTOS)){
                return pageResult;
            }

            //获取渠道和终端信息
            List<Long> promotionIds = Collections3.extractToList(outputDTOS,"id");

            MktThemeConfigPOExample ex = new MktThemeConfigPOExample();
            //13:渠道 34:终端
            List<Integer> typeList = Arrays.asList(13, 34);
            // Only non-deleted config rows with refType 3 whose theme is among the listed ids are
            // read.
            ex.createCriteria().andTypeIn(typeList).andRefThemeIn(promotionIds).andIsDeletedEqualTo(0).andRefTypeEqualTo(3);
            List<MktThemeConfigPO> configPoList = mktThemeConfigDaoRead.selectByExample(ex);
            if(Collections3.isNotEmpty(configPoList)){
                // Groups values under "themeId#type", e.g. "5#13" for theme 5's channel codes and
                // "5#34" for its terminal ids.
                Map<String,List<String>> configMap = configPoList.stream()
                        .collect(Collectors.groupingBy(p->p.getRefTheme()+"#"+p.getType(),
                                Collectors.mapping(MktThemeConfigPO::getValue,Collectors.toList())));
                for(PatchGrouponThemeAndProductOutputDTO viewDTO:outputDTOS){
                    String channelKey=viewDTO.getId()+"#"+13;
                    // A theme with no config of a type gets null here, not an empty list; when no
                    // config rows exist at all, neither field is set.
                    List<String> channelCodes = configMap.get(channelKey);
                    viewDTO.setChannelCodes(channelCodes);
                    String terminalKey=viewDTO.getId()+"#"+34;
                    List<String> terminalIds = configMap.get(terminalKey);
                    viewDTO.setTerminalIds(terminalIds);
                }
            }
            pageResult.setListObj(outputDTOS);
            return pageResult;

        } catch (Exception e) {
            e.printStackTrace();
            throw OdyExceptionFactory.businessException(BusinessConstants.SYSTEM_ERROR.getCode());
        }

    }


}
