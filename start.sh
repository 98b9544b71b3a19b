#!/usr/bin/env bash
# Starts the API stand-in (stubs/server) on a local port, then the app under Robolectric, its host
# here, from its launcher activity (src/test/java/com/galtania/oneplusone/Start.java).
set -euo pipefail
cd "$(dirname "$0")"
port=${PORT:-8089}
python3 stubs/server/server.py "$port" 2>/dev/null &
trap 'kill $!' EXIT
mvn -B -q -ntp test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Doneplusone.server="http://127.0.0.1:$port"
