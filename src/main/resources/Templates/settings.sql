-- Template of the user's settings store (settings.db). app/data/SqliteSettingsStore copies
-- /Templates/settings.db from the class path when the user's file is missing or unusable.
-- Rebuild it with:  rm -f settings.db && sqlite3 settings.db < settings.sql
-- Every row has type 10; subtype says what it holds:
--   1 named values (nvar1 = VIEW_SETTINGS / PRINT_SETTINGS / EXPORT_PATH), 2 history ids (int1),
--   3 favourite folders, 4 old saved searches (image1), 5 notes, 6 search terms, 7 network
--   credentials, 8 proxy, 9 offline settings, 10 logins, 11 login/logout events,
--   13 saved hit lists (image1), 14 saved forms list.
-- MostViewedDocs is created by the program on first use.
CREATE TABLE PersonalStore (
    ID INTEGER PRIMARY KEY AUTOINCREMENT,
    CustomerId INTEGER,
    type INTEGER,
    subtype INTEGER,
    nvar1 TEXT,
    nvar2 TEXT,
    nvar3 TEXT,
    nvar4 TEXT,
    nvar5 TEXT,
    nvar6 TEXT,
    nvar7 TEXT,
    nvar8 TEXT,
    int1 INTEGER,
    int2 INTEGER,
    int3 INTEGER,
    int4 INTEGER,
    int5 INTEGER,
    int6 INTEGER,
    int7 INTEGER,
    int8 INTEGER,
    int9 INTEGER,
    image1 BLOB
);
