#!/bin/sh
# Starts and stops the ad server stand-in (AdServer.java) on 127.0.0.1:443.
#   adserver.sh start [data file]   makes the keystore and trust store under target/adserver, starts it
#   adserver.sh stop
#   adserver.sh run COMMAND...      starts it, runs COMMAND, stops it; exits with COMMAND's status
set -e
here=$(cd "$(dirname "$0")" && pwd)
root=$(cd "$here/../.." && pwd)
dir="$root/target/adserver"
password=changeit

start() {
    mkdir -p "$dir"
    if [ ! -f "$dir/truststore.jks" ]; then
        rm -f "$dir/keystore.jks" "$dir/server.crt"
        keytool -genkeypair -alias adserver -keyalg RSA -keysize 2048 -validity 3650 \
            -dname "CN=api.adsdk.example" -ext "SAN=dns:api.adsdk.example,dns:localhost,ip:127.0.0.1" \
            -keystore "$dir/keystore.jks" -storetype JKS -storepass $password -keypass $password
        keytool -exportcert -rfc -alias adserver -keystore "$dir/keystore.jks" -storepass $password \
            -file "$dir/server.crt"
        keytool -importcert -noprompt -alias adserver -file "$dir/server.crt" \
            -keystore "$dir/truststore.jks" -storetype JKS -storepass $password
    fi
    stop
    java -Djava.awt.headless=true "$here/AdServer.java" "${1:-$here/ads.json}" "$dir/keystore.jks" $password \
        > "$dir/server.log" 2>&1 &
    echo $! > "$dir/pid"
    for i in $(seq 1 100); do
        if grep -q "stand-in on" "$dir/server.log"; then
            cat "$dir/server.log"
            return 0
        fi
        if ! kill -0 "$(cat "$dir/pid")" 2>/dev/null; then
            break
        fi
        sleep 0.2
    done
    cat "$dir/server.log" >&2
    echo "the ad server stand-in did not start" >&2
    return 1
}

stop() {
    if [ -f "$dir/pid" ]; then
        kill "$(cat "$dir/pid")" 2>/dev/null || true
        rm -f "$dir/pid"
    fi
}

case "$1" in
start)
    shift
    start "$@"
    ;;
stop)
    stop
    ;;
run)
    shift
    start
    status=0
    "$@" || status=$?
    stop
    exit $status
    ;;
*)
    echo "usage: $0 start [data file] | stop | run COMMAND..." >&2
    exit 2
    ;;
esac
