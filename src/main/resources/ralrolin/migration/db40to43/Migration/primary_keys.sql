-- The primary keys of the migration tables
ALTER TABLE mig_folders ADD CONSTRAINT mig_folders_pk PRIMARY KEY (fol_id);
ALTER TABLE mig_models ADD CONSTRAINT mig_models_pk PRIMARY KEY (mod_id);
ALTER TABLE mig_users ADD CONSTRAINT mig_users_pk PRIMARY KEY (usr_login);
ALTER TABLE mig_fault_trees ADD CONSTRAINT mig_fault_trees_pk PRIMARY KEY (ftr_fol_obj_ver_id, ftr_previous);
ALTER TABLE mig_law_models ADD CONSTRAINT mig_law_models_pk PRIMARY KEY (lmd_obj_ver_id);
ALTER TABLE mig_attributes ADD CONSTRAINT mig_attributes_pk PRIMARY KEY (att_fol_id);
