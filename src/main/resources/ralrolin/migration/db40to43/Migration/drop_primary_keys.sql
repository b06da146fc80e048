-- Drops the primary keys of the migration tables
ALTER TABLE mig_attributes DROP CONSTRAINT mig_attributes_pk;
ALTER TABLE mig_law_models DROP CONSTRAINT mig_law_models_pk;
ALTER TABLE mig_fault_trees DROP CONSTRAINT mig_fault_trees_pk;
ALTER TABLE mig_users DROP CONSTRAINT mig_users_pk;
ALTER TABLE mig_models DROP CONSTRAINT mig_models_pk;
ALTER TABLE mig_folders DROP CONSTRAINT mig_folders_pk;
