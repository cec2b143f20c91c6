#!/bin/bash
# Builds the app and runs every test (installs what is missing first).
set -e
cd "$(dirname "$0")/.."
bash scripts/setup.sh
mvn -B test "$@"
