package com.calvatro.basics.team.model.vo;

import java.io.Serializable;

public class QueryTeamDiseaseCenterListReq implements Serializable {
    private static final long serialVersionUID = 1L;

}
