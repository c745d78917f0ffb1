#!/usr/bin/env bash
# Starts (or stops) the cluster that GemfieClient reaches: a locator on 127.0.0.1[10345] and two
# servers, server1 on 127.0.0.2:40404 and server2 on 127.0.0.3:40404, that load server-cache.xml.
# Each member runs in target/NAME, its output in target/NAME/NAME.out and its pid in target/NAME.pid.
set -e
cd "$(dirname "$0")"

# Starts one member in the background and waits until its output says it is online.
member() {
    local name=$1; shift
    mkdir -p "target/$name"
    (cd "target/$name" && exec java -cp "$cp" "$@" > "$name.out" 2>&1) &
    echo $! > "target/$name.pid"
    for _ in $(seq 120); do
        grep -q "is currently online" "target/$name/$name.out" && { echo "$name is online"; return; }
        kill -0 "$(cat "target/$name.pid")" 2> /dev/null || break
        sleep 1
    done
    echo "$name did not start: see target/$name/$name.out" >&2
    exit 1
}

case "$1" in
start)
    mvn -B -q compile dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/classpath.txt
    cp="$PWD/target/classes:$(cat target/classpath.txt)"
    member locator org.apache.geode.distributed.LocatorLauncher start locator --port=10345 --bind-address=127.0.0.1
    for n in 1 2; do
        member server$n --add-exports=java.base/sun.nio.ch=ALL-UNNAMED -Dgemfire.locators='127.0.0.1[10345]' \
            -Dgemfire.cache-xml-file=server-cache.xml org.apache.geode.distributed.ServerLauncher start server$n \
            --server-bind-address=127.0.0.$((n + 1)) --server-port=40404
    done
    ;;
stop)
    for name in server2 server1 locator; do
        [ -f "target/$name.pid" ] && kill "$(cat "target/$name.pid")" 2> /dev/null && echo "stopped $name"
        rm -f "target/$name.pid"
    done
    ;;
*)
    echo "usage: $0 start|stop" >&2
    exit 2
    ;;
esac
