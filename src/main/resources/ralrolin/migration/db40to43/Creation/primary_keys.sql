-- The primary keys of the 4.3 tables
ALTER TABLE folders ADD CONSTRAINT folders_pk PRIMARY KEY (fol_id);
ALTER TABLE models ADD CONSTRAINT models_pk PRIMARY KEY (mod_id);
ALTER TABLE users ADD CONSTRAINT users_pk PRIMARY KEY (usr_login);
ALTER TABLE fault_trees ADD CONSTRAINT fault_trees_pk PRIMARY KEY (ftr_fol_obj_ver_id, ftr_previous);
ALTER TABLE law_models ADD CONSTRAINT law_models_pk PRIMARY KEY (lmd_obj_ver_id);
ALTER TABLE attributes ADD CONSTRAINT attributes_pk PRIMARY KEY (att_fol_id);
