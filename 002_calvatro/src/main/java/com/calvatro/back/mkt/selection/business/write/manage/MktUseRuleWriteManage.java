package com.calvatro.back.mkt.selection.business.write.manage;

import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.mkt.model.dto.input.ProductLimitRulesInputDto;
import com.calvatro.back.mkt.model.dto.input.SelectionLimitInputDto;
import com.calvatro.basics.mkt.model.dto.input.SingleProductLimitRuleInputDto;
import com.calvatro.basics.mkt.model.po.MktUseRuleConfigPO;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import com.calvatro.basics.mkt.model.vo.MktSelectionAddVO;
import com.calvatro.basics.mkt.model.vo.MktUseRuleVO;
import com.calvatro.basics.selection.model.vo.AreaMerchantRequestVO;
import com.calvatro.basics.selection.model.vo.DictionaryViewVO;
import com.calvatro.basics.selection.model.vo.DoctorAddVO;
import com.calvatro.basics.selection.model.vo.MerchantAddVO;

import java.util.List;

/**
 * Write side of theme use rules and their limits (areas, merchants, selections, doctors); each
 * WithTx method is one unit of change, and the booleans report whether the change was made.
 */
public interface MktUseRuleWriteManage {


    /**
     * 批量新增使用规则
     */
    void insertMktUseRule(MktUseRuleVO mktUseRuleVO);

    /**
     * 删除使用规则配置
     *
     * @param mktUseRuleVO 使用规则实体
     */
    void deleteMktUserRuleConfig(MktUseRuleVO mktUseRuleVO);

    /**
     * 删除专题规则
     *
     * @param inputDTO
     * @return
     */
    boolean delProductLimitRulesWithTx(final CommonInputDTO<ProductLimitRulesInputDto> inputDTO);

    /**
     * 新增专题规则
     *
     * @param inputDTO
     * @return
     */
    boolean addProductLimitRulesWithTx(final CommonInputDTO<SingleProductLimitRuleInputDto> inputDTO);

    /**
     * 区域商家保存
     *
     * @return
     */
    boolean saveAreaAndMerchantLimitWithTx(final CommonInputDTO<SingleProductLimitRuleInputDto> inputDTO);

    /**
     * 根据id修改限制规则
     *
     * @param inputDTO
     * @return
     */
    Object updateSelectionLimitWithTx(final CommonInputDTO<SelectionLimitInputDto> inputDTO);

    /**
     * 保存区域使用规则
     *
     * @param areaMerchantRequest 请求对象
     * @return
     */
    boolean insertAreaMktUseRuleWithTx(final AreaMerchantRequestVO areaMerchantRequest);

    /**
     * 保存区域限制
     *
     * @param areaVO 区域列表
     * @param type   区域类型
     * @return
     */
    boolean insertCommonAreasWithTx(List<DictionaryViewVO> areaVO, Integer type);

    /**
     * 操作商家参与信息
     *
     * @param merchantAddVO 新增商家vo
     * @return
     */
    boolean saveMerchantLimitWithTx(MerchantAddVO merchantAddVO);

    /**
     * 删除商家参与信息
     *
     * @param merchantAddVO 新增商家vo
     * @return
     */
    boolean delMerchantLimitWithTx(MerchantAddVO merchantAddVO);

    /**
     * 保存专题参与信息
     *
     * @param mktSelectionAddVO 新增专题vo
     * @return
     */
    Object saveSelectionLimitWithTx(MktSelectionAddVO mktSelectionAddVO);

    /**
     * 删除专题参与信息
     *
     * @param mktSelectionAddVO 新增专题vo
     * @return
     */
    Object delSelectionLimitWithTx(MktSelectionAddVO mktSelectionAddVO);

    /**
     * 删除专题
     *
     * @param mktSelectionAddVO 新增专题vo
     */
    void delSelectionWithTx(MktSelectionAddVO mktSelectionAddVO);

    /**
     * 添加使用规则配置信息
     *
     * @param mktUseRuleConfigPO
     */
    void addMktUseRuleConfigWithTx(MktUseRuleConfigPO mktUseRuleConfigPO);

    /**
     * 公用方法 复制使用规则配置
     *
     * @param themeId
     * @return
     */
    List<MktUseRuleConfigPO> selectMktUseRuleConfigByThemeId(Long themeId);

    /**
     * 复制使用规则配置
     * @param oldThemeId
     * @param newThemeId
     */
    void copyMktUseRuleBatchWithTx(Long oldThemeId,Long newThemeId);

    /**
     * 公共方法 复制使用规则
     * @param refTheme
     * @return
     */
    List<MktUseRulePO> selectMktUseRuleByThemeId(Long refTheme);
    /**
     * 根据专题ID 删除使用规则
     * @param themeIds
     */
    void deleteByThemeRefsWithTx(List<Long> themeIds,String ruleTypes,Long type);

    /**
     * 保存医生参与信息
     *
     * @param doctorAddVO 新增医生vo
     * @return
     */
    boolean saveDoctorWithTx(DoctorAddVO doctorAddVO);

    /**
     * 删除医生参与信息
     *
     * @param doctorAddVO 新增医生vo
     * @return
     */
    boolean delDoctorLimitWithTx(DoctorAddVO doctorAddVO);
}
