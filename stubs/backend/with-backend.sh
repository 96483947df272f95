#!/usr/bin/env bash
# Runs CMD while the backend stand-in (RaceBackend.java) serves 127.0.0.1:80 and :443, then stops it.
# Usage: bash stubs/backend/with-backend.sh [--maintenance] CMD ARGS...   (exits with CMD's status)
set -u
DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
OPT=()
if [ "${1:-}" = --maintenance ]; then OPT=(--maintenance); shift; fi
[ $# -gt 0 ] || { echo "usage: $0 [--maintenance] CMD ARGS..." >&2; exit 2; }
up() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
if up 80 || up 443; then
    echo "with-backend: 127.0.0.1:80 or :443 is already taken (a stand-in still running?); stop it first" >&2
    exit 1
fi
mkdir -p "$DIR/.keys"
LOG="$DIR/.keys/server.log"
(cd "$DIR/../.." && exec java stubs/backend/RaceBackend.java "${OPT[@]}") >"$LOG" 2>&1 &
PID=$!
trap 'kill $PID 2>/dev/null; wait $PID 2>/dev/null' EXIT
for _ in $(seq 60); do
    up 80 && up 443 && break
    kill -0 $PID 2>/dev/null || { echo "with-backend: the server exited, see $LOG" >&2; exit 1; }
    sleep 0.5
done
up 80 && up 443 || { echo "with-backend: no answer on 127.0.0.1:80/443 after 30 s, see $LOG" >&2; exit 1; }
"$@"
