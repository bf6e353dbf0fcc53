/*
 * Serves code tables kept by ConfigManager, keyed by category. One endpoint clears the cached
 * codes for a category in the current locale. The other reads a category's code-to-name map and
 * returns it as a list of Code objects. Both endpoints first require a non-null body with a
 * non-null category, so neither calls the manager without one.
 */
package com.calvatro.back.common.web.read.action;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.promotion.model.dto.CodeDTO;
import com.calvatro.project.model.vo.ListResult;
import com.calvatro.project.model.vo.Result;
import com.calvatro.project.support.config.code.Code;
import com.calvatro.project.support.config.code.ConfigManager;
import com.calvatro.project.util.ValidUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.LocaleUtils;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("codeReadAction")
@RequestMapping("/code")
public class CodeReadAction extends BaseAction {

    @Resource
    private ConfigManager configManager;

    /**
     * 清除代码缓存
     * @param codeDTO
     * @return
     */
    @PostMapping("/clear")
    @ResponseBody
    public Result clear(@RequestBody CodeDTO codeDTO){
        ValidUtils.notNull(codeDTO);
        ValidUtils.fieldNotNull(codeDTO,"category");
        // The cache is cleared for one locale only: SystemContext's locale string when it has text
        // (for example "en_US" becomes Locale en_US through LocaleUtils), otherwise simplified
        // Chinese.
        configManager.clearCache(codeDTO.getCategory(), StringUtils.hasText(SystemContext.getLocale())? LocaleUtils.toLocale(SystemContext.getLocale()) : Locale.SIMPLIFIED_CHINESE);
        return Result.OK;
    }

    /**
     * 代码查询
     * @param codeDTO
     * @return
     */
    @PostMapping("/select")
    @ResponseBody
    public ListResult<Code> select(@RequestBody CodeDTO codeDTO){
        ValidUtils.notNull(codeDTO);
        ValidUtils.fieldNotNull(codeDTO,"category");
        // Lookup passes only the category, with no locale argument.
        Map<String, Object> select = configManager.select(codeDTO.getCategory());
        List<Code> codeList = new ArrayList<>();
        // A null map gives an empty list with an OK result rather than an error.
        if (select != null) {
            Set<String> keySet = select.keySet();
            // List order follows the returned map's key iteration order.
            for(String x : keySet){
                Code code = new Code();
                code.setCode(x);
                // Each map value must be non-null, because its toString becomes the display name.
                code.setName(select.get(x).toString());
                codeList.add(code);
            }
        }
        return ListResult.ok(codeList);
    }

}
