/*
 * Turns one tokenized flat-file line into a MobilePhone by copying the fields named mobilephone
 * and amount as strings.
 */
package com.calvatro.back.coupon.business.write.manage.springbatch;

import org.springframework.batch.item.file.mapping.FieldSetMapper;
import org.springframework.batch.item.file.transform.FieldSet;

public class MobilePhoneFieldSetMapper implements FieldSetMapper<MobilePhone> {
	
	@Override
	public MobilePhone mapFieldSet(FieldSet fieldSet) {
		MobilePhone mobilePhone=new MobilePhone();
		// The names must match the tokenizer's field names, or readString throws.
		mobilePhone.setMobilePhone(fieldSet.readString("mobilephone"));
		mobilePhone.setAmount(fieldSet.readString("amount"));
		return mobilePhone;
	}
	

}
