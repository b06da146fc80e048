-- From the 4.0 tables into the migration tables
-- Folders PROJECTS/<project>/<system>
INSERT INTO mig_folders (fol_name, fol_parent_id)
  SELECT prj_name, fol_id FROM projects, mig_folders WHERE fol_name = 'PROJECTS';
INSERT INTO mig_folders (fol_name, fol_parent_id)
  SELECT sys_name, project.fol_id
  FROM systems, projects, mig_folders projects_root, mig_folders project
  WHERE sys_prj_obj_id = prj_obj_id
  AND projects_root.fol_name = 'PROJECTS'
  AND project.fol_parent_id = projects_root.fol_id
  AND project.fol_name = prj_name;
-- Folders ATTRIBUTES/<attribute name>/1
INSERT INTO mig_folders (fol_name, fol_parent_id)
  SELECT att_name, fol_id FROM attribute, mig_folders WHERE fol_name = 'ATTRIBUTES';
INSERT INTO mig_folders (fol_name, fol_parent_id)
  SELECT '1', attribute_folder.fol_id
  FROM attribute, mig_folders attributes_root, mig_folders attribute_folder
  WHERE attributes_root.fol_name = 'ATTRIBUTES'
  AND attribute_folder.fol_parent_id = attributes_root.fol_id
  AND attribute_folder.fol_name = att_name;
-- One model per ocas object, at its latest release
INSERT INTO mig_models (mod_obj_ver_id, mod_nature, mod_previous, mod_data)
  SELECT new_id, CASE WHEN typ_mod_structured = 0 THEN 'type.enumerated' ELSE 'type.structured' END, 0, typ_mod_data
  FROM type_models t, ocas_tmp_obj_ids
  WHERE typ_mod_obj_id = old_id
  AND typ_mod_release = (SELECT max(typ_mod_release) FROM type_models WHERE typ_mod_obj_id = t.typ_mod_obj_id);
INSERT INTO mig_models (mod_obj_ver_id, mod_nature, mod_previous, mod_data)
  SELECT new_id, 'operator', 0, oper_mod_data
  FROM operator_models o, ocas_tmp_obj_ids
  WHERE oper_mod_obj_id = old_id
  AND oper_mod_release = (SELECT max(oper_mod_release) FROM operator_models WHERE oper_mod_obj_id = o.oper_mod_obj_id);
INSERT INTO mig_models (mod_obj_ver_id, mod_nature, mod_previous, mod_data)
  SELECT new_id, 'component', 0, cmp_mod_data
  FROM component_models c, ocas_tmp_obj_ids
  WHERE cmp_mod_obj_id = old_id
  AND cmp_mod_release = (SELECT max(cmp_mod_release) FROM component_models WHERE cmp_mod_obj_id = c.cmp_mod_obj_id);
INSERT INTO mig_models (mod_obj_ver_id, mod_nature, mod_previous, mod_data)
  SELECT new_id, 'equipment', 0, equ_mod_data
  FROM equipment_models e, ocas_tmp_obj_ids
  WHERE equ_mod_obj_id = old_id
  AND equ_mod_release = (SELECT max(equ_mod_release) FROM equipment_models WHERE equ_mod_obj_id = e.equ_mod_obj_id);
INSERT INTO mig_models (mod_obj_ver_id, mod_nature, mod_previous, mod_data)
  SELECT new_id, 'system.local', 0, loc_sys_data
  FROM local_systems l, ocas_tmp_obj_ids
  WHERE loc_sys_obj_id = old_id
  AND loc_sys_release = (SELECT max(loc_sys_release) FROM local_systems WHERE loc_sys_obj_id = l.loc_sys_obj_id);
INSERT INTO mig_models (mod_obj_ver_id, mod_nature, mod_previous, mod_data)
  SELECT new_id, 'system.compiled', 0, cmp_sys_data
  FROM compile_systems, ocas_tmp_obj_ids
  WHERE cmp_sys_loc_sys_obj_id = old_id;
INSERT INTO mig_models (mod_obj_ver_id, mod_nature, mod_previous, mod_data)
  SELECT new_id, 'image', 0, img_data
  FROM images, ocas_tmp_obj_ids
  WHERE img_obj_id = old_id;
-- The colour file, default law and init files of each system, under its folder
INSERT INTO mig_models (mod_fol_id, mod_nature, mod_previous, mod_data)
  SELECT system.fol_id, 'system.colors', 0, col_file_data
  FROM color_files, projects, mig_folders projects_root, mig_folders project, mig_folders system
  WHERE col_file_prj_obj_id = prj_obj_id
  AND projects_root.fol_name = 'PROJECTS'
  AND project.fol_parent_id = projects_root.fol_id
  AND project.fol_name = prj_name
  AND system.fol_parent_id = project.fol_id
  AND system.fol_name = col_file_loc_sys_name;
INSERT INTO mig_models (mod_fol_id, mod_nature, mod_previous, mod_data)
  SELECT system.fol_id, 'system.law', 0, def_law_data
  FROM default_laws, projects, mig_folders projects_root, mig_folders project, mig_folders system
  WHERE def_law_prj_obj_id = prj_obj_id
  AND projects_root.fol_name = 'PROJECTS'
  AND project.fol_parent_id = projects_root.fol_id
  AND project.fol_name = prj_name
  AND system.fol_parent_id = project.fol_id
  AND system.fol_name = def_law_loc_sys_name;
INSERT INTO mig_models (mod_fol_id, mod_nature, mod_previous, mod_data)
  SELECT system.fol_id, 'system.states.' || init_file_name, 0, init_file_data
  FROM init_files, projects, mig_folders projects_root, mig_folders project, mig_folders system
  WHERE init_file_prj_obj_id = prj_obj_id
  AND projects_root.fol_name = 'PROJECTS'
  AND project.fol_parent_id = projects_root.fol_id
  AND project.fol_name = prj_name
  AND system.fol_parent_id = project.fol_id
  AND system.fol_name = init_file_loc_sys_name;
-- The users, with their passwords as stored
INSERT INTO mig_users (usr_login, usr_password)
  SELECT usr_login, usr_passwd FROM users;
-- One fault tree per arbor version, with its latest equation and definition
INSERT INTO mig_fault_trees (ftr_fol_obj_ver_id, ftr_previous, ftr_data_equ, ftr_data_def)
  SELECT new_ver_id, 0,
  (SELECT teq_equation FROM tree_equations e WHERE teq_ft_ver_id = old_ver_id
   AND teq_release = (SELECT max(teq_release) FROM tree_equations WHERE teq_ft_ver_id = e.teq_ft_ver_id)),
  (SELECT tdef_definition FROM tree_definitions d WHERE tdef_ft_ver_id = old_ver_id
   AND tdef_release = (SELECT max(tdef_release) FROM tree_definitions WHERE tdef_ft_ver_id = d.tdef_ft_ver_id))
  FROM arbor_tmp_ver_ids;
-- One law model per BTP object and one attribute per attribute folder; their law text and type
-- are built by the Java copy (Oracle only), so they stay empty here
INSERT INTO mig_law_models (lmd_obj_ver_id)
  SELECT new_id FROM tmp_btp_ids;
INSERT INTO mig_attributes (att_fol_id)
  SELECT version.fol_id
  FROM mig_folders attributes_root, mig_folders attribute_folder, mig_folders version
  WHERE attributes_root.fol_name = 'ATTRIBUTES'
  AND attribute_folder.fol_parent_id = attributes_root.fol_id
  AND version.fol_parent_id = attribute_folder.fol_id
  AND version.fol_name = '1';
