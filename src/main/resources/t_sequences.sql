CREATE TABLE t_sequences (seq_name VARCHAR(64) PRIMARY KEY, cur_val INT NOT NULL, step_val INT NOT NULL) ENGINE=InnoDB;
