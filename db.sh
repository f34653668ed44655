#!/bin/bash
# Installs PostgreSQL (Debian's package) when missing, starts it, and creates the database "kd"
# (user kd, password kd) with the schema of src/main/resources/schema.sql.
set -e
cd "$(dirname "$0")"
if ! ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql
fi
V=$(ls /usr/lib/postgresql | sort -n | tail -1)
pg_lsclusters -h | grep -q "^$V main" || pg_createcluster "$V" main
if ! pg_isready -q -h localhost; then
  # A server that did not stop leaves its socket lock, whose PID may now be another process's.
  rm -f /var/run/postgresql/.s.PGSQL.5432.lock
  pg_ctlcluster "$V" main start || { tail -5 "/var/log/postgresql/postgresql-$V-main.log"; exit 1; }
fi
as_pg() { su postgres -c "psql -v ON_ERROR_STOP=1 -q $*"; }
as_pg "-tc \"SELECT 1 FROM pg_roles WHERE rolname='kd'\"" | grep -q 1 || as_pg "-c \"CREATE ROLE kd LOGIN PASSWORD 'kd'\""
as_pg "-tc \"SELECT 1 FROM pg_database WHERE datname='kd'\"" | grep -q 1 || as_pg "-c \"CREATE DATABASE kd OWNER kd\""
PGPASSWORD=kd psql -q -h localhost -U kd -d kd -v ON_ERROR_STOP=1 -f src/main/resources/schema.sql
