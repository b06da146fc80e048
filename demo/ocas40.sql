-- Demo 4.0 ocas source: its tables and a little data (the texts are stored as bytes).
CREATE TABLE type_models (typ_mod_obj_id INTEGER, typ_mod_release INTEGER, typ_mod_structured INTEGER, typ_mod_data BLOB);
CREATE TABLE operator_models (oper_mod_obj_id INTEGER, oper_mod_release INTEGER, oper_mod_data BLOB);
CREATE TABLE component_models (cmp_mod_obj_id INTEGER, cmp_mod_release INTEGER, cmp_mod_data BLOB);
CREATE TABLE equipment_models (equ_mod_obj_id INTEGER, equ_mod_release INTEGER, equ_mod_data BLOB);
CREATE TABLE local_systems (loc_sys_obj_id INTEGER, loc_sys_release INTEGER, loc_sys_data BLOB);
CREATE TABLE compile_systems (cmp_sys_loc_sys_obj_id INTEGER, cmp_sys_data BLOB);
CREATE TABLE images (img_obj_id INTEGER, img_data BLOB);
CREATE TABLE projects (prj_obj_id INTEGER, prj_name VARCHAR(64));
CREATE TABLE systems (sys_prj_obj_id INTEGER, sys_name VARCHAR(64));
CREATE TABLE color_files (col_file_prj_obj_id INTEGER, col_file_loc_sys_name VARCHAR(64), col_file_data BLOB);
CREATE TABLE default_laws (def_law_prj_obj_id INTEGER, def_law_loc_sys_name VARCHAR(64), def_law_data BLOB);
CREATE TABLE init_files (init_file_prj_obj_id INTEGER, init_file_loc_sys_name VARCHAR(64), init_file_name VARCHAR(64), init_file_data BLOB);

-- enum-r1, enum-r2 (two releases of object 1), struct-r1
INSERT INTO type_models VALUES (1, 1, 0, X'656E756D2D7231');
INSERT INTO type_models VALUES (1, 2, 0, X'656E756D2D7232');
INSERT INTO type_models VALUES (2, 1, 1, X'7374727563742D7231');
-- operator, component, equipment, local, compiled, image
INSERT INTO operator_models VALUES (3, 1, X'6F70657261746F72');
INSERT INTO component_models VALUES (4, 1, X'636F6D706F6E656E74');
INSERT INTO equipment_models VALUES (5, 1, X'65717569706D656E74');
INSERT INTO local_systems VALUES (6, 1, X'6C6F63616C');
INSERT INTO compile_systems VALUES (6, X'636F6D70696C6564');
INSERT INTO images VALUES (7, X'696D616765');
INSERT INTO projects VALUES (1, 'P1');
INSERT INTO systems VALUES (1, 'S1');
-- colors, law, and the init file boot: zlib-compressed "state=ok\nmode=run"
INSERT INTO color_files VALUES (1, 'S1', X'636F6C6F7273');
INSERT INTO default_laws VALUES (1, 'S1', X'6C6177');
INSERT INTO init_files VALUES (1, 'S1', 'boot', X'789C2B2E492C49B5CDCFE6CACD4F49B52D2ACD03003AA9067A');
