-- The fixed folders: ROOT, which holds PROJECTS and ATTRIBUTES
INSERT INTO mig_folders (fol_name, fol_parent_id) VALUES ('ROOT', NULL);
INSERT INTO mig_folders (fol_name, fol_parent_id)
  SELECT 'PROJECTS', fol_id FROM mig_folders WHERE fol_name = 'ROOT' AND fol_parent_id IS NULL;
INSERT INTO mig_folders (fol_name, fol_parent_id)
  SELECT 'ATTRIBUTES', fol_id FROM mig_folders WHERE fol_name = 'ROOT' AND fol_parent_id IS NULL;
