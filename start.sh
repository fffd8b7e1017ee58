#!/usr/bin/env bash
# Builds the client and starts enter.AppStart on the sample content set (sample/Products) with the
# pom's --add-exports; the profile is target/profile. Extra arguments go to AppStart (e.g. /nomulticheck).
# Without a display (no $DISPLAY) it runs under xvfb-run.
set -e
cd "$(dirname "$0")"
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
mkdir -p target/profile
x=(); [ -n "$DISPLAY" ] || x=(xvfb-run -a -s "-screen 0 1280x900x24")
exec "${x[@]}" java $(sed -n 's:.*<jdk.exports>\(.*\)</jdk.exports>.*:\1:p' pom.xml) \
  -cp target/classes:$(cat target/cp.txt) enter.AppStart \
  /maindb=$PWD/sample/Products /profile=$PWD/target/profile "$@"
