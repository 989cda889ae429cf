#!/usr/bin/env bash
# Builds the WAR, starts the stack of scripts/start.sh, waits for the deployment, runs the tests
# (unit tests and HTTP tests against http://localhost:8080/handelion/rest), then stops the stack.
set -euo pipefail
cd "$(dirname "$0")/.."
WF=target/wildfly-26.1.3.Final
CLEANER=system.timer.data.cleaner.schedule.expression.cron

mvn -B -q -DskipTests package
mkdir -p target/run
rm -f "$WF"/standalone/deployments/handelion.war.*
# the data cleaner runs every 5 seconds while the tests run; its seeded schedule comes back after
HANDELION_SQL="UPDATE profile SET value = '{\"second\": \"*/5\", \"minute\": \"*\", \"hour\": \"*\"}' WHERE name = '$CLEANER'" \
    scripts/start.sh > target/run/stack.log 2>&1 &
stack=$!
stop() {
    PGPASSWORD=handelion psql -q -h localhost -U handelion -d handelion \
        -c "UPDATE profile SET value = '{\"second\": \"0\", \"minute\": \"0\", \"hour\": \"1\"}' WHERE name = '$CLEANER'" || true
    kill "$stack" 2>/dev/null || true
    wait "$stack" 2>/dev/null || true
}
trap stop EXIT

for _ in $(seq 1 150); do
    [ -f "$WF/standalone/deployments/handelion.war.deployed" ] && break
    if [ -f "$WF/standalone/deployments/handelion.war.failed" ] || ! kill -0 "$stack" 2>/dev/null; then
        tail -50 target/run/stack.log
        exit 1
    fi
    sleep 2
done
[ -f "$WF/standalone/deployments/handelion.war.deployed" ] || { tail -50 target/run/stack.log; exit 1; }

mvn -B test
