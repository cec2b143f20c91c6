#!/bin/bash
# Builds the app and runs every test (installs what is missing first).
set -e
cd "$(dirname "$0")/.."
bash scripts/setup.sh
bash stubs/xmpp/start.sh
mvn -B test "$@"
