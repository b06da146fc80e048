-- Demo 4.0 database for the Access flow (db=access): the ocas and the arbor tables side by side
\i demo/ocas40.sql
\i demo/arbor40.sql
COMMIT;
