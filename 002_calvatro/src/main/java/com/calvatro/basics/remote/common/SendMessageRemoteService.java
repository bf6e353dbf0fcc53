/*
 * Declares a Spring service named sendMessageRemoteService that so far holds only a logger.
 */
package com.calvatro.basics.remote.common;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("sendMessageRemoteService")
public class SendMessageRemoteService {

    private static final Logger logger = LoggerFactory.getLogger(SendMessageRemoteService.class);
    
}
