CREATE SEQUENCE IF NOT EXISTS kd_id_seq;
CREATE TABLE IF NOT EXISTS t_ai_dapunittest (fid bigint PRIMARY KEY, fbillno varchar(80), fbillstatus char(1),
  fcreatorid bigint, fmodifierid bigint, fauditorid bigint, fauditdate timestamp, fmodifytime timestamp,
  fcreatetime timestamp, forgid bigint, fcombofield varchar(50), fbasedatafield bigint, fbasedatafield1 bigint,
  fbasedatafield2 bigint, fcurrencyfield bigint, famountfield numeric(23,10), fitemclasstypefield varchar(50),
  fitemclassfield bigint);
CREATE TABLE IF NOT EXISTS t_ai_dapunittestentry (fid bigint, fentryid bigint PRIMARY KEY, fseq int,
  fmodifierfield bigint, fmodifydatefield timestamp, fbasedatafield3 bigint, famountfield1 numeric(23,10),
  famountfield2 numeric(23,10), ftextfield varchar(255));
CREATE TABLE IF NOT EXISTS t_ai_standardevententity (fbillno varchar(80), fasstacttypeid bigint,
  ffield varchar(255), fexp varchar(255));
CREATE TABLE IF NOT EXISTS t_ai_bizvoucher (fid bigint PRIMARY KEY, fbookid bigint, fglvoucherid bigint);
CREATE TABLE IF NOT EXISTS t_gl_voucher (fid bigint PRIMARY KEY, fnumber varchar(80));
