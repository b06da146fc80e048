-- Drops the id tables
DROP TABLE ocas_tmp_obj_ids;
DROP TABLE arbor_tmp_ver_ids;
DROP TABLE tmp_btp_ids;
