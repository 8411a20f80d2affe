#!/usr/bin/env bash
# Builds the app and starts it on the device stand-in (Robolectric), reading commands from stdin.
# Usage: bash stubs/device/start.sh [deep-link-uri]
set -e
cd "$(dirname "$0")/../.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false ${1:+-Ddevice.uri="$1"} \
  -cp "target/test-classes:target/classes:target/test-aar-classes:$(cat target/test-classpath.txt)" standin.device.Device
