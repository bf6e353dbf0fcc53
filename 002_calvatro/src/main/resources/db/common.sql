-- Tables of the common part (operation log, ...).
CREATE TABLE IF NOT EXISTS oper_log (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    company_id BIGINT,
    flow_no VARCHAR(255),
    merchant_id BIGINT,
    merchant_name VARCHAR(255),
    user_id BIGINT,
    third_part_acc_code VARCHAR(255),
    third_part_acc_type INT,
    terminal_id VARCHAR(255),
    sync_time DATETIME
);

CREATE TABLE IF NOT EXISTS oper_log_detail (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    company_id BIGINT,
    op_id BIGINT,
    op_type INT,
    op_desc VARCHAR(255),
    op_object_id VARCHAR(255),
    op_value TEXT,
    op_time DATETIME
);
