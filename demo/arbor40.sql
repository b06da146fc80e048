-- Demo 4.0 arbor source: its tables and a little data (the texts are stored as bytes).
CREATE TABLE users (usr_login VARCHAR(64), usr_passwd VARCHAR(64));
CREATE TABLE tree_equations (teq_ft_obj_id INTEGER, teq_ft_ver_id INTEGER, teq_release INTEGER, teq_equation BLOB);
CREATE TABLE tree_definitions (tdef_ft_obj_id INTEGER, tdef_ft_ver_id INTEGER, tdef_release INTEGER, tdef_definition BLOB);
CREATE TABLE law_instance (li_id INTEGER, li_br_obj_id INTEGER, li_gl_id INTEGER, li_bound_time INTEGER, li_begin DOUBLE, li_duration DOUBLE);
CREATE TABLE law_instance_parameter_instanc (li_p_li_id INTEGER, li_p_pi_id INTEGER);
CREATE TABLE parameter_instance (pi_id INTEGER, pi_pt_id INTEGER, pi_type INTEGER, pi_name VARCHAR(64), pi_description VARCHAR(255), pi_value DOUBLE, pi_value2 DOUBLE);
CREATE TABLE attribute (att_id INTEGER, att_name VARCHAR(64), att_type INTEGER);
CREATE TABLE attribute_value (attv_att_id INTEGER, attv_value VARCHAR(64));

INSERT INTO users VALUES ('admin', 'secret');
INSERT INTO users VALUES ('bob', 'bobpw');
-- fault tree 20, versions 21 and 22: eq21-r1, eq21-r2, eq22 / def21, def22-r1, def22-r2
INSERT INTO tree_equations VALUES (20, 21, 1, X'657132312D7231');
INSERT INTO tree_equations VALUES (20, 21, 2, X'657132312D7232');
INSERT INTO tree_equations VALUES (20, 22, 1, X'65713232');
INSERT INTO tree_definitions VALUES (20, 21, 1, X'6465663231');
INSERT INTO tree_definitions VALUES (20, 22, 1, X'64656632322D7231');
INSERT INTO tree_definitions VALUES (20, 22, 2, X'64656632322D7232');
-- BTP 31: bound time, exponential, one bare and one uniform parameter
INSERT INTO law_instance VALUES (30, 31, 0, 1, 0, 8760);
INSERT INTO law_instance_parameter_instanc VALUES (30, 40);
INSERT INTO law_instance_parameter_instanc VALUES (30, 41);
INSERT INTO parameter_instance VALUES (40, 1, 0, NULL, 'rate', 0.0001, 0);
INSERT INTO parameter_instance VALUES (41, 2, 1, NULL, 'range', 1, 2);
INSERT INTO attribute VALUES (50, 'colour', 2);
INSERT INTO attribute_value VALUES (50, 'red');
INSERT INTO attribute_value VALUES (50, 'blue');
