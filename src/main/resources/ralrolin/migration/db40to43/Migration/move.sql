-- Copies the migration tables into the 4.3 tables, parent folders first
INSERT INTO folders (fol_id, fol_name, fol_parent_id)
  SELECT fol_id, fol_name, fol_parent_id FROM mig_folders ORDER BY fol_id;
INSERT INTO models (mod_id, mod_obj_ver_id, mod_fol_id, mod_nature, mod_format, mod_encoding, mod_data_size, mod_previous, mod_data)
  SELECT mod_id, mod_obj_ver_id, mod_fol_id, mod_nature, mod_format, mod_encoding, mod_data_size, mod_previous, mod_data FROM mig_models;
INSERT INTO users (usr_login, usr_password)
  SELECT usr_login, usr_password FROM mig_users;
INSERT INTO fault_trees (ftr_fol_obj_ver_id, ftr_previous, ftr_data_equ, ftr_data_def)
  SELECT ftr_fol_obj_ver_id, ftr_previous, ftr_data_equ, ftr_data_def FROM mig_fault_trees;
INSERT INTO law_models (lmd_obj_ver_id, lmd_law)
  SELECT lmd_obj_ver_id, lmd_law FROM mig_law_models;
INSERT INTO attributes (att_fol_id, att_type)
  SELECT att_fol_id, att_type FROM mig_attributes;
