-- The foreign keys of the 4.3 tables
ALTER TABLE folders ADD CONSTRAINT folders_parent_fk FOREIGN KEY (fol_parent_id) REFERENCES folders (fol_id);
ALTER TABLE models ADD CONSTRAINT models_folder_fk FOREIGN KEY (mod_fol_id) REFERENCES folders (fol_id);
ALTER TABLE attributes ADD CONSTRAINT attributes_folder_fk FOREIGN KEY (att_fol_id) REFERENCES folders (fol_id);
