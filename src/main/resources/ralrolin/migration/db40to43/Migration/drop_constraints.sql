-- Drops the other constraints of the migration tables
ALTER TABLE mig_folders DROP CONSTRAINT mig_folders_name_uk;
