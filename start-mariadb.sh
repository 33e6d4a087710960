#!/usr/bin/env bash
# Makes a MariaDB server ready for the tests on 127.0.0.1:3306 (user root, no password), from Debian's
# mariadb-server; when a server already answers there, that one is used.
set -e
export PATH="$PATH:/usr/sbin"
up() { mariadb-admin -h127.0.0.1 -uroot ping >/dev/null 2>&1; }
command -v mariadbd >/dev/null || { apt-get update && DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server; }
up && exit 0
D=$(mktemp -d)
mariadb-install-db --user=root --datadir="$D" --auth-root-authentication-method=normal >/dev/null
mariadbd --user=root --datadir="$D" --socket="$D/mysqld.sock" --port=3306 \
    --bind-address=127.0.0.1 --skip-log-bin >"$D/log" 2>&1 &
for i in $(seq 60); do up && exit 0; sleep 1; done
cat "$D/log"; exit 1
