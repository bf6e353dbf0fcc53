/*
 * Declares a lookup that turns a links request into a list of link responses.
 */
package com.calvatro.back.common.business.read.manage;

import com.calvatro.back.common.model.vo.LinksRequestVO;
import com.calvatro.back.common.model.vo.LinksResponseVO;

import java.util.List;

public interface LinkReadMange {

    List<LinksResponseVO> getLinks(LinksRequestVO linksRequestVO);

}
