-- The 4.3 tables (a BLOB among the first five columns: HSQLDB, behind the Oracle stand-in,
-- updates no later BLOB column through a result set)
CREATE TABLE folders (
  fol_id INTEGER NOT NULL,
  fol_name VARCHAR(255) NOT NULL,
  fol_parent_id INTEGER
);
CREATE TABLE models (
  mod_id INTEGER NOT NULL,
  mod_obj_ver_id INTEGER,
  mod_fol_id INTEGER,
  mod_nature VARCHAR(255) NOT NULL,
  mod_data BLOB,
  mod_format VARCHAR(64),
  mod_encoding VARCHAR(64),
  mod_data_size INTEGER,
  mod_previous INTEGER DEFAULT 0 NOT NULL
);
CREATE TABLE users (
  usr_login VARCHAR(64) NOT NULL,
  usr_password VARCHAR(255)
);
CREATE TABLE fault_trees (
  ftr_fol_obj_ver_id INTEGER NOT NULL,
  ftr_previous INTEGER DEFAULT 0 NOT NULL,
  ftr_data_equ BLOB,
  ftr_data_def BLOB
);
CREATE TABLE law_models (
  lmd_obj_ver_id INTEGER NOT NULL,
  lmd_law VARCHAR(4000)
);
CREATE TABLE attributes (
  att_fol_id INTEGER NOT NULL,
  att_type BLOB
);
