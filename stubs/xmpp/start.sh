#!/bin/bash
# Starts the stand-in XMPP server (Debian's prosody) for the app when it is not running: writes the
# config into a state dir, makes an account for every user the REST stand-in seeds (user name = the
# numeric user id, the password the app uses), starts prosody in the background and waits for its
# port. Port: $XMPP_PORT (5222); state dir: $XMPP_STATE (/tmp/yunclassroom-xmpp).
set -e
here="$(cd "$(dirname "$0")" && pwd)"
PORT="${XMPP_PORT:-5222}"
STATE="${XMPP_STATE:-${TMPDIR:-/tmp}/yunclassroom-xmpp}"
HOST=xmpp.example
PASSWORD=XMPP_PASSWORD_PLACEHOLDER
answers() { (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; }
ours() { [ -f "$STATE/prosody.pid" ] && kill -0 "$(cat "$STATE/prosody.pid")" 2>/dev/null; }
mkdir -p "$STATE/data" "$STATE/certs"
sed -e "s#@STATE@#$STATE#g" -e "s#@PORT@#$PORT#g" "$here/prosody.cfg.lua.in" > "$STATE/prosody.cfg.lua"
CTL="prosodyctl --config $STATE/prosody.cfg.lua"
# numeric user ids from the REST stand-in's seed data
ids=$(cat $(find "$here/../server" -name 'seed*.json') 2>/dev/null \
  | grep -oiE '"?user_?id"?[[:space:]]*[:=][[:space:]]*"?[0-9]+' | grep -oE '[0-9]+$' | sort -un)
for id in $ids; do
  [ -f "$STATE/data/xmpp%2eexample/accounts/$id.dat" ] || $CTL register "$id" "$HOST" "$PASSWORD" >/dev/null
done
if answers && ! ours; then
  # the port is held by Debian's own prosody service (its package install may start it): stop it
  prosodyctl stop >/dev/null 2>&1 || service prosody stop >/dev/null 2>&1 || true
  for i in $(seq 1 50); do answers || break; sleep 0.1; done
fi
if ! answers; then
  nohup prosody --config "$STATE/prosody.cfg.lua" -F >"$STATE/prosody.out" 2>&1 &
  for i in $(seq 1 100); do answers && break; sleep 0.1; done
fi
answers || { echo "prosody did not start; see $STATE" >&2; cat "$STATE"/prosody.out "$STATE"/prosody.err >&2 2>/dev/null; exit 1; }
echo "prosody: 127.0.0.1:$PORT, host $HOST, MUC classroom.$HOST, $(echo $ids | wc -w) accounts"
