#!/usr/bin/env bash
# Starts the score server stand-in (stubs/ScoreServer.java) and the game in MicroEmulator's window.
# The emulator's JVM reaches the stand-in as its HTTP proxy; SCORE_PORT picks its port (default 8089).
set -eu
cd "$(dirname "$0")"
port=${SCORE_PORT:-8089}
mvn -q package -DskipTests org.apache.maven.plugins:maven-dependency-plugin:3.6.1:build-classpath \
  -Dmdep.includeArtifactIds=microemulator -Dmdep.outputFile=target/emulator.path
java stubs/ScoreServer.java "$port" &
stub=$!
trap 'kill $stub' EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" -cp "$(cat target/emulator.path)" org.microemu.app.Main \
  --resizableDevice 240 320 --quit --appclasspath target/monster-truck-1.0.0.jar game.GameMIDlet
