#!/usr/bin/env bash
# Installs MariaDB from Debian's packages when it is missing, starts it on 127.0.0.1:3306 in the
# background and creates the dbro database and user (password dbro). Safe to run again.
set -e
if ! command -v mariadbd >/dev/null 2>&1; then
	apt-get update -q
	DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server
fi
if ! mysqladmin --protocol=tcp -h 127.0.0.1 -P 3306 ping >/dev/null 2>&1; then
	mkdir -p /run/mysqld
	chown mysql:mysql /run/mysqld
	nohup mariadbd --user=mysql --bind-address=127.0.0.1 --port=3306 >/tmp/mariadb.log 2>&1 &
	for i in $(seq 1 60); do
		mysqladmin --protocol=tcp -h 127.0.0.1 -P 3306 ping >/dev/null 2>&1 && break
		sleep 1
	done
fi
mariadb -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS dbro;
CREATE USER IF NOT EXISTS 'dbro'@'127.0.0.1' IDENTIFIED BY 'dbro';
CREATE USER IF NOT EXISTS 'dbro'@'localhost' IDENTIFIED BY 'dbro';
GRANT ALL ON dbro.* TO 'dbro'@'127.0.0.1';
GRANT ALL ON dbro.* TO 'dbro'@'localhost';
SQL
