package com.calvatro.basics.dao.mkt;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.mkt.model.po.MktActivityImagesPO;
import com.calvatro.basics.mkt.model.po.MktActivityImagesPOExample;

/**
 * Table mkt_activity_images; custom SQL in mapper/mkt/MktActivityImagesDAO.xml.
 */
public interface MktActivityImagesDAO extends ExampleMapper<MktActivityImagesPO, MktActivityImagesPOExample> {}
