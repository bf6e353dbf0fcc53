// Stand-in for the platform's area service: areas are read once from a JSON list ([{"code":310000,
// "name":"上海","level":1,"parentCode":100000}, ...]) named by the setting platform.areas-file
// (a Spring resource location; default classpath:platform/areas.json).
package com.calvatro.project.support.config.area;

import com.alibaba.fastjson.JSON;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@Component
public class AreaManager {
    private final List<Area> areas;

    public AreaManager(@Value("${platform.areas-file:classpath:platform/areas.json}") Resource file) throws IOException {
        try (InputStream in = file.getInputStream()) {
            areas = JSON.parseArray(new String(in.readAllBytes(), StandardCharsets.UTF_8), Area.class);
        }
    }

    public List<Area> list(AreaQuery query) {
        List<Integer> codes = query.getCodes() == null ? null : Arrays.asList(query.getCodes());
        return areas.stream()
                .filter(a -> codes == null || codes.contains(a.getCode()))
                .filter(a -> query.getParentCode() == null || query.getParentCode().equals(a.getParentCode()))
                .collect(Collectors.toList());
    }
}
