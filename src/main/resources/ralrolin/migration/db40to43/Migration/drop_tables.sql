-- Drops the migration tables
DROP TABLE mig_attributes;
DROP TABLE mig_law_models;
DROP TABLE mig_fault_trees;
DROP TABLE mig_users;
DROP TABLE mig_models;
DROP TABLE mig_folders;
