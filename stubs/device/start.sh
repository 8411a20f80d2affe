#!/usr/bin/env bash
# Builds the app and starts it on the device stand-in (Robolectric), reading commands from stdin.
# Usage: bash stubs/device/start.sh [deep-link-uri]
# The phone keeps the app's data between runs in target/device-storage (DEVICE_STORAGE overrides;
# remove the folder for a new phone), with the server's port, the files uploaded to it and its data.
# The phone's microphone records stubs/device/recordings/; the JVM opens java.io to the libraries
# that reach into it (the feedback screenshot, the avatar crop).
set -e
cd "$(dirname "$0")/../.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test </dev/null >&2
STORAGE="${DEVICE_STORAGE:-target/device-storage}"
exec java --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Ddevice.storage="$STORAGE" \
  -Ddevice.folder=stubs/device/recordings -Dstub.server.uploads="$STORAGE/server-uploads" -Dstub.server.store="$STORAGE/server-store.json" ${1:+-Ddevice.uri="$1"} \
  -cp "target/test-classes:target/classes:target/test-aar-classes:target/runtime-classes:$(cat target/test-classpath.txt)" standin.device.Device
