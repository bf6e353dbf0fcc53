-- Tables of the marketing part (activity applications, marketing settings and rules, marketing tasks).

CREATE TABLE IF NOT EXISTS activity_attend (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    ref_type INT,
    ref_theme_id BIGINT,
    company_id BIGINT,
    start_time DATETIME,
    activity_title VARCHAR(255),
    status INT,
    end_time DATETIME,
    promotion_type INT,
    prom_platform INT,
    create_username VARCHAR(255),
    create_userid BIGINT,
    create_merchant_id BIGINT,
    create_time DATETIME
);

CREATE TABLE IF NOT EXISTS activity_attend_record (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    merchant_name VARCHAR(255),
    mobile VARCHAR(255),
    status INT,
    company_id BIGINT,
    activity_attend_id BIGINT,
    attend_time DATETIME,
    create_time DATETIME,
    is_deleted INT
);

CREATE TABLE IF NOT EXISTS activity_attend_record_mp (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    mp_id BIGINT,
    content_value INT,
    mp_name VARCHAR(255),
    mp_code VARCHAR(255),
    product_id BIGINT,
    category_id BIGINT,
    category_name VARCHAR(255),
    type_of_product INT,
    series_parent_id BIGINT,
    presell_total_price DECIMAL(18,4),
    presell_down_price DECIMAL(18,4),
    presell_offset_price DECIMAL(18,4),
    book_num BIGINT,
    merchant_id BIGINT,
    status INT,
    stock INT,
    start_price DECIMAL(18,4),
    end_price DECIMAL(18,4),
    update_time DATETIME,
    update_userid BIGINT,
    activity_attend_id BIGINT,
    channel_merchant_limit INT,
    channel_individual_limit INT,
    settlement_price DECIMAL(18,4),
    is_available INT,
    individual_limit INT,
    remark TEXT,
    merchant_name VARCHAR(255),
    activity_attend_record_id BIGINT,
    is_deleted INT,
    barcode VARCHAR(255),
    company_id BIGINT,
    create_time DATETIME
);

CREATE TABLE IF NOT EXISTS discount_store (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    store_id BIGINT,
    create_time DATETIME,
    store_code VARCHAR(255),
    store_name VARCHAR(255),
    company_id BIGINT,
    is_deleted INT
);

CREATE TABLE IF NOT EXISTS discount_store_blacklist_goods (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    create_time DATETIME,
    store_id BIGINT,
    mp_id BIGINT,
    mp_code VARCHAR(255),
    barcode VARCHAR(255),
    merchant_id BIGINT,
    merchant_name VARCHAR(255),
    price DECIMAL(18,4),
    brand_name VARCHAR(255),
    category_name VARCHAR(255),
    measurement_unit VARCHAR(255),
    company_id BIGINT,
    is_deleted INT
);

CREATE TABLE IF NOT EXISTS mkt_activity_images (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    mp_pic_url VARCHAR(255),
    mp_pic_title VARCHAR(255),
    ref_theme BIGINT,
    is_main_pic INT,
    is_deleted INT,
    update_userid BIGINT,
    ref_type INT,
    create_time DATETIME,
    update_username VARCHAR(255),
    update_time DATETIME,
    create_userid BIGINT,
    create_username VARCHAR(255),
    company_id BIGINT
);

CREATE TABLE IF NOT EXISTS mkt_channel (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    is_deleted INT,
    channel_code VARCHAR(255),
    channel_name VARCHAR(255),
    status INT,
    create_time DATETIME
);

CREATE TABLE IF NOT EXISTS mkt_generate_batch (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    ref_theme BIGINT,
    mkt_type INT,
    type INT,
    company_id BIGINT,
    generate_nums INT,
    create_userid BIGINT,
    create_time DATETIME
);

CREATE TABLE IF NOT EXISTS mkt_log (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    is_deleted INT,
    ref_type INT,
    ref_theme BIGINT,
    oper_userid BIGINT,
    company_id BIGINT,
    oper_type INT,
    oper_date DATETIME,
    create_time DATETIME
);

CREATE TABLE IF NOT EXISTS mkt_shared_record (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    optimum_number INT,
    entity_id VARCHAR(255),
    ref_theme BIGINT,
    ref_type INT,
    share_type INT,
    company_id BIGINT,
    user_id BIGINT,
    share_code VARCHAR(255),
    create_time DATETIME
);

CREATE TABLE IF NOT EXISTS mkt_sync_record (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    status INT,
    params TEXT,
    message TEXT,
    out_ref_id VARCHAR(255),
    type_value VARCHAR(255),
    company_id BIGINT,
    ref_id BIGINT,
    ref_type INT,
    type INT,
    retry_times INT,
    update_time DATETIME,
    create_time DATETIME
);

CREATE TABLE IF NOT EXISTS mkt_theme_config (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    value VARCHAR(255),
    type INT,
    ref_theme BIGINT,
    company_id BIGINT,
    object_type INT,
    ref_type INT,
    is_deleted INT,
    create_time DATETIME,
    create_userid BIGINT,
    create_username VARCHAR(255),
    update_username VARCHAR(255),
    update_userid BIGINT,
    update_time DATETIME
);

CREATE TABLE IF NOT EXISTS mkt_use_rule_config (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    limit_type INT,
    theme_ref BIGINT,
    ref_type INT,
    create_time DATETIME,
    limit_dimension INT,
    is_deleted INT,
    company_id BIGINT,
    update_time DATETIME,
    update_userid BIGINT,
    update_username VARCHAR(255),
    create_userid BIGINT,
    create_username VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS mkt_use_rule (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    create_time DATETIME,
    is_deleted INT,
    rule_type INT,
    limit_ref BIGINT,
    theme_ref BIGINT,
    ref_description VARCHAR(255),
    rule_config_id BIGINT,
    ref_type INT,
    limit_type INT,
    company_id BIGINT,
    create_userid BIGINT,
    update_userid BIGINT,
    update_username VARCHAR(255),
    update_time DATETIME,
    shop_id BIGINT,
    create_username VARCHAR(255),
    extend_ref VARCHAR(255),
    merchant_name VARCHAR(255),
    shop_name VARCHAR(255),
    province_code VARCHAR(255),
    city_code VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS mkt_task (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    create_userid BIGINT,
    status INT,
    name VARCHAR(255),
    create_time DATETIME,
    create_username VARCHAR(255),
    note VARCHAR(255),
    version_no INT,
    update_time DATETIME,
    company_id BIGINT,
    is_deleted INT,
    is_available INT,
    update_userid BIGINT
);

CREATE TABLE IF NOT EXISTS mkt_task_log (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    trigger_type INT,
    trigger_time DATETIME,
    trigger_key VARCHAR(255),
    user_id BIGINT,
    retry_times INT,
    batch_no VARCHAR(255),
    message TEXT,
    error_code VARCHAR(255),
    company_id BIGINT,
    ref_id BIGINT,
    type INT,
    status INT,
    create_time DATETIME
);

CREATE TABLE IF NOT EXISTS mkt_task_node (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    type INT,
    node_group INT,
    handle_div VARCHAR(255),
    handle_class VARCHAR(255),
    create_time DATETIME
);

CREATE TABLE IF NOT EXISTS mkt_task_node_value (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    node_field_value VARCHAR(255),
    node_field VARCHAR(255),
    process_node_id BIGINT,
    company_id BIGINT,
    create_time DATETIME
);

CREATE TABLE IF NOT EXISTS mkt_task_process_node (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    is_starting_node INT,
    prev_id BIGINT,
    node_id BIGINT,
    handle_times INT,
    send_nums BIGINT,
    task_id BIGINT,
    create_time DATETIME,
    company_id BIGINT,
    is_deleted INT,
    create_userid BIGINT
);

-- The node catalog of marketing tasks (shared by all companies): handle_class names the handler bean.
INSERT IGNORE INTO mkt_task_node (id, type, node_group, handle_div, handle_class) VALUES
    (1, 1, 1, 'fixedTime', 'fixedTimeProcessNodeHandler'),
    (2, 2, 1, 'nodeTime', 'nodeTimeProcessNodeHandler'),
    (3, 3, 2, 'queryGroup', 'queryGroupProcessNodeHandler'),
    (4, 4, 2, 'intersection', 'intersectionProcessNodeHandler'),
    (5, 5, 2, 'exclude', 'excludeProcessNodeHandler'),
    (6, 6, 2, 'sample', 'sampleProcessNodeHandler'),
    (7, 7, 3, 'coupon', 'couponProcessNodeHandler'),
    (8, 8, 3, 'points', 'pointsProcessNodeHandler'),
    (9, 9, 3, 'growthValue', 'growthValueProcessNodeHandler'),
    (10, 10, 3, 'sms', 'smsProcessNodeHandler'),
    (11, 11, 3, 'wechat', 'wechatProcessNodeHandler'),
    (12, 12, 3, 'commission', 'commissionProcessNodeHandler'),
    (13, 13, 4, 'end', 'endProcessNodeHandler');
