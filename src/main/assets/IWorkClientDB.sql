-- Local configuration of the iWork client (assets/IWorkClientDB.db is built from this file:
--   rm -f IWorkClientDB.db && sqlite3 IWorkClientDB.db < IWorkClientDB.sql).
-- Read by bean/dao/SqlLiteDao (C_TERMINAL_CFG, C_HOST_MANAGE), AppGlobalDao (C_APP_GLOBAL_CFG) and CommonDao (C_TEMP_VAR_CFG).
-- HOST_IP is the stand-in server on this machine (StandInServer.PORT); DEBUG_HOST_IP is the same server seen from an emulator.
PRAGMA page_size = 1024;
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE C_TERMINAL_CFG (
  VAR_NAME  TEXT PRIMARY KEY NOT NULL,
  VAR_VALUE TEXT
);
INSERT INTO C_TERMINAL_CFG VALUES ('HOST_ID', '1');
INSERT INTO C_TERMINAL_CFG VALUES ('COMPILE_MODEL', 'release');
INSERT INTO C_TERMINAL_CFG VALUES ('CLIENT_SYS', '1');
INSERT INTO C_TERMINAL_CFG VALUES ('SYS_NAME', 'iWork');
INSERT INTO C_TERMINAL_CFG VALUES ('FILE_PATH', '/iwork/file/');
INSERT INTO C_TERMINAL_CFG VALUES ('DOWNLOAD_FILE_PATH', '/download/');

CREATE TABLE C_HOST_MANAGE (
  HOST_ID       TEXT PRIMARY KEY NOT NULL,
  HOST_IP       TEXT,
  DEBUG_HOST_IP TEXT
);
INSERT INTO C_HOST_MANAGE VALUES ('1', 'http://127.0.0.1:18080', 'http://10.0.2.2:18080');

CREATE TABLE C_APP_GLOBAL_CFG (
  HOST_ID         TEXT PRIMARY KEY NOT NULL,
  APK_ICO         TEXT,
  SYS_START_THEME TEXT,
  APK_NAME        TEXT,
  REMARK          TEXT
);
INSERT INTO C_APP_GLOBAL_CFG VALUES ('999', '@drawable/app_icon', '@style/AppTheme', 'iWork.apk', 'defaults for every host');

CREATE TABLE C_TEMP_VAR_CFG (
  VAR_NAME  TEXT NOT NULL,
  VAR_VALUE TEXT,
  VAR_KEY   TEXT,
  REMARK    TEXT
);
