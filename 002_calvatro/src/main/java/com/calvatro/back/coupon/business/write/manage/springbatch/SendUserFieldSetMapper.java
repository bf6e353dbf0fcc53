/*
 * Turns one tokenized flat-file line into a SendUserDTO by reading userId as a long and telPhone
 * as a string. A non-numeric userId makes readLong throw.
 */
package com.calvatro.back.coupon.business.write.manage.springbatch;

import com.calvatro.basics.coupon.model.dto.input.SendUserDTO;

import org.springframework.batch.item.file.mapping.FieldSetMapper;
import org.springframework.batch.item.file.transform.FieldSet;

public class SendUserFieldSetMapper implements FieldSetMapper<SendUserDTO> {

    @Override
    public SendUserDTO mapFieldSet(FieldSet fieldSet) {
        SendUserDTO sendUserDTO=new SendUserDTO();
        sendUserDTO.setUserId(fieldSet.readLong("userId"));
        sendUserDTO.setTelPhone(fieldSet.readString("telPhone"));
        return sendUserDTO;
    }

}
