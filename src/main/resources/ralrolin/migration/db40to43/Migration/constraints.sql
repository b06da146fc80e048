-- The other constraints of the migration tables: no two folders of one name in one folder
ALTER TABLE mig_folders ADD CONSTRAINT mig_folders_name_uk UNIQUE (fol_parent_id, fol_name);
