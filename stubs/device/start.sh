#!/usr/bin/env bash
# Builds the app and starts it on the device stand-in (Robolectric), reading commands from stdin.
# Usage: bash stubs/device/start.sh [deep-link-uri]
# The phone keeps the app's data between runs in target/device-storage (DEVICE_STORAGE overrides;
# remove the folder for a new phone).
set -e
cd "$(dirname "$0")/../.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Ddevice.storage="${DEVICE_STORAGE:-target/device-storage}" ${1:+-Ddevice.uri="$1"} \
  -cp "target/test-classes:target/classes:target/test-aar-classes:target/runtime-classes:$(cat target/test-classpath.txt)" standin.device.Device
