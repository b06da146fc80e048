-- The other constraints of the 4.3 tables: no two folders of one name in one folder
ALTER TABLE folders ADD CONSTRAINT folders_name_uk UNIQUE (fol_parent_id, fol_name);
