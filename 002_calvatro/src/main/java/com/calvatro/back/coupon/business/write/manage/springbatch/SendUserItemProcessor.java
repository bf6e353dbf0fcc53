/*
 * Spring Batch processor that hands each send-user record on unchanged.
 */
package com.calvatro.back.coupon.business.write.manage.springbatch;

import com.calvatro.basics.coupon.model.dto.input.SendUserDTO;

import org.springframework.batch.item.ItemProcessor;

public class SendUserItemProcessor implements ItemProcessor<SendUserDTO, SendUserDTO> {
    @Override
    public SendUserDTO process(SendUserDTO item) {
        return item;
    }
}
