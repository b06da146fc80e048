-- The foreign keys of the migration tables
ALTER TABLE mig_folders ADD CONSTRAINT mig_folders_parent_fk FOREIGN KEY (fol_parent_id) REFERENCES mig_folders (fol_id);
ALTER TABLE mig_models ADD CONSTRAINT mig_models_folder_fk FOREIGN KEY (mod_fol_id) REFERENCES mig_folders (fol_id);
ALTER TABLE mig_attributes ADD CONSTRAINT mig_attributes_folder_fk FOREIGN KEY (att_fol_id) REFERENCES mig_folders (fol_id);
