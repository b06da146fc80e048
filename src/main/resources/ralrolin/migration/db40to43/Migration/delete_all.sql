-- Empties the migration tables, the folders last
DELETE FROM mig_attributes;
DELETE FROM mig_law_models;
DELETE FROM mig_fault_trees;
DELETE FROM mig_users;
DELETE FROM mig_models;
DELETE FROM mig_folders;
