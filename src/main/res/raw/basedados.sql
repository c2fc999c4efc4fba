-- Schema of the app's local database (BaseDados). Rows normally arrive by replication.
CREATE TABLE parametro (nome TEXT PRIMARY KEY, valor TEXT);
CREATE TABLE empresa (_id INTEGER PRIMARY KEY, fantasia TEXT);
