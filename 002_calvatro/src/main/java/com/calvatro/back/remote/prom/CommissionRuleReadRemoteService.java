/*
 * Spring service bean exposing one query method that takes a list of reference id strings and
 * returns a DimensionLayerDTO.
 */
package com.calvatro.back.remote.prom;

import com.calvatro.basics.common.model.facade.agent.dto.DimensionLayerDTO;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Component scanning registers this class as a bean, so callers get it by injection rather than by
 * constructing it.
 */
@Service
public class CommissionRuleReadRemoteService {

    private static Logger logger = LoggerFactory.getLogger(CommissionRuleReadRemoteService.class);

    public DimensionLayerDTO queryCommissionRule(List<String> refIds) {
        return null;
    }
}
