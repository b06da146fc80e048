-- Drops the foreign keys of the migration tables
ALTER TABLE mig_attributes DROP CONSTRAINT mig_attributes_folder_fk;
ALTER TABLE mig_models DROP CONSTRAINT mig_models_folder_fk;
ALTER TABLE mig_folders DROP CONSTRAINT mig_folders_parent_fk;
