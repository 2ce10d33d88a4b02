#!/usr/bin/env bash
# Starts the stand-in client (stubs/) with MaterialMaps on resource-pack folders.
# Usage: ./start.sh [--sodium VERSION] GAME_DIR [PACK_DIR...]   then type /materialmaps commands.
set -euo pipefail
root=$(cd "$(dirname "$0")" && pwd)
: "${JAVA_HOME:=$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -n 1)}"
export JAVA_HOME
properties=()
if [ "${1:-}" = "--sodium" ]; then
    properties+=("-Dstandin.sodium.version=$2")
    shift 2
fi
if [ ! -f "$root/mod/target/run-classpath.txt" ]; then
    mvn -q -f "$root/pom.xml" -DskipTests package >&2
fi
stubs_jar=$(ls "$root"/stubs/target/materialmaps-stubs-*.jar)
exec "$JAVA_HOME/bin/java" "${properties[@]}" -javaagent:"$stubs_jar" \
    -cp "$(ls "$root"/mod/target/materialmaps-*.jar):$(cat "$root/mod/target/run-classpath.txt")" \
    net.minecraft.client.main.Main "$@"
