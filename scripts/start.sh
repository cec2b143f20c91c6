#!/bin/bash
# Starts the app as its users run it here: installs what is missing, starts prosody (the XMPP
# server) and runs the launcher under Robolectric with the REST stand-in (AppStart): each screen
# reached is printed and saved as target/screens/NN-Activity.png.
set -e
cd "$(dirname "$0")/.."
bash scripts/setup.sh
[ -f stubs/xmpp/start.sh ] && bash stubs/xmpp/start.sh
rm -rf target/screens
mvn -B -q test -Dtest=AppStart -Dyunclassroom.xmpp=127.0.0.1:${XMPP_PORT:-5222} -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false "$@"
ls target/screens
