-- Tables of the coupon part (coupon themes, issued coupons, Alipay coupons, gift packs, disease centers).
-- Run at every start: CREATE TABLE IF NOT EXISTS only.

CREATE TABLE IF NOT EXISTS alipay_applet (
  `activity_id` VARCHAR(255),
  `activity_type` INT,
  `sort` INT,
  `is_deleted` INT DEFAULT 0,
  id BIGINT AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS alipay_coupon_consult (
  `company_id` BIGINT,
  `batch_id` VARCHAR(255),
  `total_promo_amount` DECIMAL(18,4),
  id BIGINT AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS alipay_store_coupon_config (
  `ref_type` INT,
  `alipay_store_coupon_id` BIGINT,
  `company_id` BIGINT,
  `sort` INT,
  `limit_id` VARCHAR(255),
  `limit_name` VARCHAR(255),
  id BIGINT AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS alipay_store_coupon (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  `company_id` BIGINT
);

CREATE TABLE IF NOT EXISTS alipay_store_relation (
  `activity_id` VARCHAR(255),
  `shop_id` VARCHAR(255),
  `store_id` VARCHAR(255),
  id BIGINT AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS alipay_theme_config (
  `alipay_activity_id` VARCHAR(255),
  `type` INT,
  `value` VARCHAR(255),
  `shop_id` VARCHAR(255),
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  `shop_name` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS alipay_theme (
  `activity_id` VARCHAR(255),
  `activity_status` VARCHAR(255),
  `update_time` DATETIME,
  `store_range` INT,
  `product_range` INT,
  `activity_name` VARCHAR(255),
  `voucher_type` VARCHAR(255),
  `create_time` DATETIME,
  `publish_start_time` DATETIME,
  `publish_end_time` DATETIME,
  `belong_merchant_id` BIGINT,
  `app_id` VARCHAR(255),
  `brand_name` VARCHAR(255),
  `brand_logo` VARCHAR(255),
  `natural_person_limit` VARCHAR(255),
  `real_name_limit` VARCHAR(255),
  `phone_number_limit` VARCHAR(255),
  `voucher_detail_images` VARCHAR(255),
  `amount` DECIMAL(18,4),
  `discount` DECIMAL(18,4),
  `special_amount` DECIMAL(18,4),
  `floor_amount` DECIMAL(18,4),
  `update_userid` BIGINT,
  `update_username` VARCHAR(255),
  id BIGINT AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS alipay_user_rule (
  `company_id` BIGINT,
  `is_deleted` INT DEFAULT 0,
  `store_id` VARCHAR(255),
  `alipay_shop_id` VARCHAR(255),
  `type` INT,
  `store_name` VARCHAR(255),
  `batch_no` BIGINT,
  `good_id` VARCHAR(255),
  `good_name` VARCHAR(255),
  `coupon_theme_id` BIGINT,
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  `create_userid` BIGINT,
  `create_username` VARCHAR(255),
  `create_time` DATETIME,
  `update_userid` BIGINT,
  `update_username` VARCHAR(255),
  `update_time` DATETIME
);

CREATE TABLE IF NOT EXISTS coupon_activity_detail (
  `is_deleted` INT DEFAULT 0,
  `activity_id` BIGINT,
  `alipay_activity_id` VARCHAR(255),
  id BIGINT AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS coupon_alipay_activity_log (
  `operate_type` VARCHAR(255),
  `remark` TEXT,
  `activity_id` BIGINT,
  `create_username` VARCHAR(255),
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  `create_time` DATETIME
);

CREATE TABLE IF NOT EXISTS coupon_alipay_activity_material (
  `is_deleted` INT DEFAULT 0,
  `content` TEXT,
  `resource_id` VARCHAR(255),
  `activity_id` BIGINT,
  `type` INT,
  `field` VARCHAR(255),
  id BIGINT AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS coupon_alipay_activity (
  `enroll_status` VARCHAR(255),
  `plan_id` VARCHAR(255),
  `out_biz_no` BIGINT,
  `plan_status` INT,
  `enroll_id` VARCHAR(255),
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  `remark` TEXT,
  `plan_name` VARCHAR(255),
  `plan_logo` VARCHAR(255),
  `plan_desc` TEXT,
  `subject_id` VARCHAR(255),
  `schema_name` VARCHAR(255),
  `schema_desc` TEXT,
  `cities` VARCHAR(255),
  `active_start_time` DATETIME,
  `active_end_time` DATETIME
);

CREATE TABLE IF NOT EXISTS coupon_disease_center (
  `coupon_theme_id` BIGINT,
  `second_dept_code` VARCHAR(255),
  `second_dept_name` VARCHAR(255),
  `center_id` BIGINT,
  `center_name` VARCHAR(255),
  `disease_names` VARCHAR(255),
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  `center_status` INT,
  `company_id` BIGINT,
  `is_deleted` INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS coupon_doctor (
  `coupon_theme_id` BIGINT,
  `is_deleted` INT DEFAULT 0,
  `company_id` BIGINT,
  `version_no` INT,
  `create_userid` BIGINT,
  `create_username` VARCHAR(255),
  `create_time` DATETIME,
  `update_userid` BIGINT,
  `update_username` VARCHAR(255),
  `update_time` DATETIME,
  `doctor_id` BIGINT,
  `name` VARCHAR(255),
  `mobile` VARCHAR(255),
  `hospital_name` VARCHAR(255),
  `department_name` VARCHAR(255),
  `title` VARCHAR(255),
  `code` VARCHAR(255),
  id BIGINT AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS coupon_generate_batch (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  `generate_nums` INT,
  `theme_id` BIGINT,
  `type` INT,
  `create_userid` BIGINT,
  `create_time` DATETIME,
  `company_id` BIGINT,
  `upload_file` VARCHAR(255),
  `send_coupon_status` INT,
  `total_record` INT,
  `is_deleted` INT DEFAULT 0,
  `finish_time` DATETIME,
  `success_record` VARCHAR(255),
  `fail_record` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS coupon_log_archive (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  `ref_type` INT,
  `log_type` INT,
  `operator` BIGINT,
  `link_type` INT,
  `company_id` BIGINT,
  `batch_no` VARCHAR(255),
  `ref_id` BIGINT,
  `link_obj` BIGINT,
  `is_deleted` INT DEFAULT 0,
  `send_status` INT,
  `result_type` INT,
  `create_time` DATETIME,
  `operate_time` DATETIME,
  `create_userid` BIGINT,
  `create_username` VARCHAR(255),
  `action_type` INT,
  `coupon_count` INT,
  `recive_no` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS coupon_log_hold (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  `theme_id` BIGINT,
  `log_type` INT,
  `operator` BIGINT,
  `create_time` DATETIME,
  `operate_time` DATETIME,
  `company_id` BIGINT,
  `create_userid` BIGINT,
  `change_desc` TEXT,
  `ext_field1` VARCHAR(255),
  `is_deleted` INT DEFAULT 0,
  `ext_field2` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS coupon_order_mp (
  `mp_name` VARCHAR(255),
  `mp_id` BIGINT,
  `mp_num` INT,
  `apportion_amount` DECIMAL(18,4),
  `coupon_id` BIGINT,
  `price` DECIMAL(18,4),
  id BIGINT AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS coupon (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  `create_time` DATETIME,
  `start_time` DATETIME,
  `end_time` DATETIME,
  `coupon_theme_id` BIGINT,
  `status` INT,
  `bind_time` DATETIME,
  `bind_tel` VARCHAR(255),
  `coupon_code` VARCHAR(255),
  `source` INT,
  `source_ref` BIGINT,
  `auto_match` INT,
  `coupon_prefix` VARCHAR(255),
  `coupon_value` DECIMAL(18,4),
  `company_id` BIGINT,
  `create_userid` BIGINT,
  `order_code_send` VARCHAR(255),
  `alipay_user_id` VARCHAR(255),
  `alipay_activity_id` VARCHAR(255),
  `theme_type` INT,
  `applicable_platform` INT,
  `coupon_type` INT,
  `coupon_discount_type` INT,
  `update_time` DATETIME,
  `real_reduce_amount` DECIMAL(18,4),
  `order_amount` DECIMAL(18,4),
  `order_code` VARCHAR(255),
  `trade_channel` VARCHAR(255),
  `trade_no` VARCHAR(255),
  `store_id` BIGINT,
  `theme_title` VARCHAR(255),
  `order_use_limit` INT,
  `use_limit` DECIMAL(18,4),
  `coupon_pic_url` VARCHAR(255),
  `logo` VARCHAR(255),
  `is_deleted` INT DEFAULT 0,
  `used_time` DATETIME,
  `redeem_code_type` INT,
  `mkt_channel_code` VARCHAR(255),
  `redeem_code` VARCHAR(255),
  `create_merchant_id` BIGINT,
  `user_id` BIGINT
);

CREATE TABLE IF NOT EXISTS coupon_picture (
  `is_deleted` INT DEFAULT 0,
  `company_id` BIGINT,
  `type` INT,
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  `coupon_theme_id` BIGINT,
  `create_userid` BIGINT,
  `create_username` VARCHAR(255),
  `create_time` DATETIME,
  `update_userid` BIGINT,
  `update_username` VARCHAR(255),
  `update_time` DATETIME,
  `resource_id` VARCHAR(255),
  `picture_url` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS coupon_team_disease_center (
  `is_deleted` INT DEFAULT 0,
  `company_id` BIGINT,
  `coupon_theme_id` BIGINT,
  `team_id` BIGINT,
  `team_disease_center_id` BIGINT,
  `team_name` VARCHAR(255),
  `disease_center_id` BIGINT,
  `center_name` VARCHAR(255),
  `team_center_name` VARCHAR(255),
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  `center_status` INT,
  `disease_code` VARCHAR(255),
  `disease_name` VARCHAR(255),
  `department_name` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS coupon_theme_config (
  `rule_type` INT,
  `rule_time_config1` DATETIME,
  `rule_time_config2` DATETIME,
  `rule_val` INT,
  `rule_amount` DECIMAL(18,4),
  `rule_amount_ext1` DECIMAL(18,4),
  `coupon_theme_id` BIGINT,
  `is_deleted` INT DEFAULT 0,
  `company_id` BIGINT,
  `create_userid` BIGINT,
  `rule_val_str1` VARCHAR(255),
  `rule_val_str2` VARCHAR(255),
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  `create_username` VARCHAR(255),
  `create_time` DATETIME,
  `update_userid` BIGINT,
  `update_username` VARCHAR(255),
  `update_time` DATETIME
);

CREATE TABLE IF NOT EXISTS coupon_theme (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  `start_time` DATETIME,
  `end_time` DATETIME,
  `user_type_limit` INT,
  `individual_limit` INT,
  `effdate_calc_method` INT,
  `share_num_limit` INT,
  `theme_title` VARCHAR(255),
  `coupon_discount_type` INT,
  `every_day_limit` INT,
  `create_merchant_id` BIGINT,
  `coupon_give_rule` INT,
  `total_limit` INT,
  `drawed_coupons` INT,
  `status` INT,
  `company_id` BIGINT,
  `create_userid` BIGINT,
  `ref_bind_type` INT,
  `ref_bind_theme` INT,
  `front_promotion_type` INT,
  `coupon_type` INT,
  `is_deleted` INT DEFAULT 0,
  `theme_type` INT,
  `update_userid` BIGINT,
  `alipay_activity_id` VARCHAR(255),
  `share_type` INT,
  `platform_share_amount` DECIMAL(18,4),
  `platform_share_proportion` DECIMAL(18,4),
  `merchant_share_proportion` DECIMAL(18,4),
  `theme_title_lan2` VARCHAR(255),
  `theme_desc` TEXT,
  `theme_desc_lan2` TEXT,
  `service_type` VARCHAR(255),
  `product_range` INT,
  `use_limit` DECIMAL(18,4),
  `drawed_coupon_amount` DECIMAL(18,4),
  `coupon_deduction_type` INT,
  `command` VARCHAR(255),
  `page_url` VARCHAR(255),
  `page_type` INT,
  `front_display_type` VARCHAR(255),
  `superposition_use_mark` VARCHAR(255),
  `create_merchant_name` VARCHAR(255),
  `alipay_status` INT,
  `create_time` DATETIME,
  `prom_type` INT,
  `create_username` VARCHAR(255),
  `update_username` VARCHAR(255),
  `update_time` DATETIME,
  `alipay_message` VARCHAR(255),
  `alipay_product_name` VARCHAR(255),
  `remark` TEXT
);

CREATE TABLE IF NOT EXISTS coupon_user (
  `company_id` BIGINT,
  `user_id` BIGINT,
  `cell_no` VARCHAR(255),
  `coupon_id` BIGINT,
  `coupon_theme_id` BIGINT,
  `status` INT,
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  `create_time` DATETIME,
  `is_deleted` INT DEFAULT 0,
  `source` INT,
  `create_userid` BIGINT,
  `update_time` DATETIME,
  `username` VARCHAR(255),
  `device_mac` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS coupon_user_rule (
  `user_draw_limit` INT,
  `drawed_coupons` INT,
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  `user_id` BIGINT,
  `company_id` BIGINT,
  `theme_id` BIGINT,
  `last_draw_time` DATETIME,
  `is_deleted` INT DEFAULT 0,
  `source` INT
);

CREATE TABLE IF NOT EXISTS gift_pack_coupon_theme (
  `num` INT,
  `theme_id` BIGINT,
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  `gift_pack_id` BIGINT,
  `is_deleted` INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS mkt_other_theme_detail (
  `create_time` DATETIME,
  `create_userid` BIGINT,
  `company_id` BIGINT,
  `mkt_other_theme_id` BIGINT,
  `status` INT,
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  `start_time` DATETIME,
  `end_time` DATETIME,
  `use_limit` DECIMAL(18,4),
  `amount` DECIMAL(18,4),
  `ref_type` INT,
  `no` VARCHAR(255),
  `bind_user_id` BIGINT,
  `bind_time` DATETIME,
  `bind_user_tel` VARCHAR(255),
  `password` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS mkt_other_theme (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  `company_id` BIGINT,
  `create_time` DATETIME,
  `drawed_num` INT,
  `total_num` INT,
  `individual_limit` INT,
  `is_deleted` INT DEFAULT 0,
  `theme_title` VARCHAR(255),
  `start_time` DATETIME,
  `end_time` DATETIME,
  `use_limit` DECIMAL(18,4),
  `amount` DECIMAL(18,4),
  `detail_start_time` DATETIME,
  `detail_end_time` DATETIME,
  `ref_type` INT
);

CREATE TABLE IF NOT EXISTS mkt_share_info (
  `share_desc` TEXT,
  `share_title` VARCHAR(255),
  `share_img_url` VARCHAR(255),
  `ref_type` INT,
  `ref_theme` BIGINT,
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  `company_id` BIGINT,
  `create_userid` BIGINT,
  `is_deleted` INT DEFAULT 0,
  `create_username` VARCHAR(255),
  `create_time` DATETIME
);

CREATE TABLE IF NOT EXISTS promotion_conf_log (
  `conf_desc` TEXT,
  `is_deleted` INT DEFAULT 0,
  `company_id` BIGINT,
  `version_no` INT,
  `create_userid` BIGINT,
  `create_username` VARCHAR(255),
  `create_userip` VARCHAR(255),
  `create_usermac` VARCHAR(255),
  `create_time` DATETIME,
  `server_ip` VARCHAR(255),
  `update_userid` BIGINT,
  `update_username` VARCHAR(255),
  `update_userip` VARCHAR(255),
  `update_usermac` VARCHAR(255),
  `update_time` DATETIME,
  `client_versionno` VARCHAR(255),
  `flag` INT,
  id BIGINT AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS promotion_conf (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  `flag` INT
);

CREATE TABLE IF NOT EXISTS register_coupon_flag (
  `user_id` BIGINT,
  id BIGINT AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS gift_pack (
  `update_username` VARCHAR(255),
  `update_userid` BIGINT,
  `update_time` DATETIME,
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  `status` INT,
  `remark` TEXT,
  `pack_title` VARCHAR(255),
  `pack_type` INT,
  `start_time` DATETIME,
  `end_time` DATETIME,
  `service_type` VARCHAR(255),
  `pack_give_rule` INT,
  `use_limit` INT,
  `individual_limit` INT,
  `is_deleted` INT DEFAULT 0,
  `company_id` BIGINT,
  `create_time` DATETIME
);

CREATE TABLE IF NOT EXISTS gift_pack_record (
  `num` INT,
  `create_time` DATETIME,
  `company_id` BIGINT,
  `is_deleted` INT DEFAULT 0,
  `gift_pack_id` BIGINT,
  `user_id` BIGINT,
  `username` VARCHAR(255),
  `cell_no` VARCHAR(255),
  `create_userid` BIGINT,
  `create_username` VARCHAR(255),
  id BIGINT AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS disease_center (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  `disease_center_id` INT,
  `gift_pack_id` INT,
  `service_type` VARCHAR(255),
  `center_name` VARCHAR(255),
  `second_dept_code` VARCHAR(255),
  `disease_name` VARCHAR(255),
  `is_deleted` INT DEFAULT 0
);
