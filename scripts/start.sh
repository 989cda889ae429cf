#!/usr/bin/env bash
# Starts the service in the foreground: PostgreSQL (database handelion), GreenMail (SMTP 3025,
# IMAP 3143), s3rver (S3 on 4568) and WildFly 26.1.3.Final with target/handelion.war at
# http://localhost:8080/handelion/rest. Ctrl-C stops all that it started.
# HANDELION_SQL, when set, is SQL run on the database before WildFly starts.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
RUN=$ROOT/target/run
WF=$ROOT/target/wildfly-26.1.3.Final
export PGPASSWORD=handelion
PSQL=(psql -q -v ON_ERROR_STOP=1 -h localhost -U handelion -d handelion)

# build the WAR (and unpack WildFly, GreenMail and the driver) when missing or older than the sources
if [ ! -f target/handelion.war ] || [ ! -d "$WF" ] || [ -n "$(find pom.xml src/main -newer target/handelion.war | head -1)" ]; then
    mvn -B -q -DskipTests package
fi
mkdir -p "$RUN"

pids=()
started_pg=
cleanup() {
    for pid in "${pids[@]}"; do kill "$pid" 2>/dev/null || true; done
    for pid in "${pids[@]}"; do wait "$pid" 2>/dev/null || true; done
    if [ -n "$started_pg" ]; then service postgresql stop >/dev/null || true; fi
}
trap cleanup EXIT
trap 'exit 130' INT TERM

# PostgreSQL: role, database, schema and seed where absent
if ! command -v pg_ctlcluster >/dev/null; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >/dev/null
fi
if ! pg_lsclusters -h | grep -q online; then
    service postgresql start >/dev/null
    started_pg=1
fi
su postgres -c "psql -tAc \"SELECT 1 FROM pg_roles WHERE rolname = 'handelion'\"" | grep -q 1 \
    || su postgres -c "psql -q -c \"CREATE ROLE handelion LOGIN PASSWORD 'handelion'\""
if ! su postgres -c "psql -tAc \"SELECT 1 FROM pg_database WHERE datname = 'handelion'\"" | grep -q 1; then
    su postgres -c "createdb -O handelion handelion"
    "${PSQL[@]}" -f src/main/db/schema.sql
    "${PSQL[@]}" -f src/main/db/seed.sql
fi
if [ -n "${HANDELION_SQL:-}" ]; then
    "${PSQL[@]}" -c "$HANDELION_SQL"
fi

# GreenMail: the SMTP server; mail is read back over IMAP
java -Dgreenmail.setup.test.smtp -Dgreenmail.setup.test.imap -Dgreenmail.hostname=127.0.0.1 \
    -Dgreenmail.auth.disabled -Dgreenmail.api.port=8025 \
    -jar target/services/greenmail-standalone.jar > "$RUN/greenmail.log" 2>&1 &
pids+=($!)

# s3rver: the S3 stand-in (stubs/)
[ -x stubs/node_modules/.bin/s3rver ] || npm install --prefix stubs --no-audit --no-fund -s
mkdir -p "$RUN/s3"
stubs/node_modules/.bin/s3rver -d "$RUN/s3" -a 127.0.0.1 -p 4568 --configure-bucket handelion > "$RUN/s3rver.log" 2>&1 &
pids+=($!)

# WildFly: a fresh copy of standalone.xml configured by the project's cli script
cp "$WF/standalone/configuration/standalone.xml" "$WF/standalone/configuration/standalone-handelion.xml"
rm -rf "$WF/modules/org/postgresql"
"$WF/bin/jboss-cli.sh" --file=src/main/wildfly/setup.cli > "$RUN/cli.log" 2>&1 || { cat "$RUN/cli.log"; exit 1; }
rm -f "$WF"/standalone/deployments/handelion.war*
cp target/handelion.war "$WF/standalone/deployments/"

export LAUNCH_JBOSS_IN_BACKGROUND=1
"$WF/bin/standalone.sh" -c standalone-handelion.xml -b 127.0.0.1 -Djboss.mail.server.port=3025 &
pids+=($!)
wait "${pids[-1]}"
