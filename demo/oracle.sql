-- Demo database for the Oracle flow (db=oracle), run as SA. Each of the users admin, target, ocas
-- and arbor (password pw) works in its own schema, as an Oracle user does: ocas and arbor hold the
-- 4.0 sources and their id tables, target the 4.3 rows that the migration fills.
CREATE USER "ADMIN" PASSWORD 'pw' ADMIN;
CREATE USER TARGET PASSWORD 'pw' ADMIN;
CREATE USER OCAS PASSWORD 'pw' ADMIN;
CREATE USER ARBOR PASSWORD 'pw' ADMIN;
CREATE SCHEMA "ADMIN" AUTHORIZATION DBA;
CREATE SCHEMA TARGET AUTHORIZATION DBA;
CREATE SCHEMA OCAS AUTHORIZATION DBA;
CREATE SCHEMA ARBOR AUTHORIZATION DBA;
ALTER USER "ADMIN" SET INITIAL SCHEMA "ADMIN";
ALTER USER TARGET SET INITIAL SCHEMA TARGET;
ALTER USER OCAS SET INITIAL SCHEMA OCAS;
ALTER USER ARBOR SET INITIAL SCHEMA ARBOR;

SET SCHEMA OCAS;
\i demo/ocas40.sql
CREATE TABLE ocas_tmp_obj_ids (old_id INTEGER, new_id INTEGER);
INSERT INTO ocas_tmp_obj_ids VALUES (1, 101), (2, 102), (3, 103), (4, 104), (5, 105), (6, 106), (7, 107);

SET SCHEMA ARBOR;
\i demo/arbor40.sql
CREATE TABLE arbor_tmp_ver_ids (old_ver_id INTEGER, new_ver_id INTEGER);
INSERT INTO arbor_tmp_ver_ids VALUES (21, 121), (22, 122);
CREATE TABLE tmp_btp_ids (old_id INTEGER, new_id INTEGER);
INSERT INTO tmp_btp_ids VALUES (31, 131);

SET SCHEMA TARGET;
\i src/main/resources/ralrolin/migration/db40to43/Creation/tables.sql
INSERT INTO folders VALUES (1, 'ROOT', NULL), (2, 'PROJECTS', 1), (3, 'ATTRIBUTES', 1),
  (4, 'P1', 2), (5, 'S1', 4), (6, 'V1', 5), (7, 'colour', 3), (8, '1', 7);
INSERT INTO models (mod_id, mod_obj_ver_id, mod_fol_id, mod_nature, mod_previous) VALUES
  (1, 101, NULL, 'type.enumerated', 0), (2, 102, NULL, 'type.structured', 0),
  (3, 103, NULL, 'operator', 0), (4, 104, NULL, 'component', 0), (5, 105, NULL, 'equipment', 0),
  (6, 106, NULL, 'system.local', 0), (7, 106, NULL, 'system.compiled', 0), (8, 107, NULL, 'image', 0),
  (9, NULL, 5, 'system.colors', 0), (10, NULL, 5, 'system.law', 0), (11, NULL, 5, 'system.states.boot', 0);
INSERT INTO users VALUES ('admin', 'old'), ('bob', 'old'), ('carol', 'old');
INSERT INTO fault_trees (ftr_fol_obj_ver_id, ftr_previous) VALUES (121, 0), (122, 0);
INSERT INTO law_models VALUES (131, NULL);
INSERT INTO attributes VALUES (8, NULL);
COMMIT;
