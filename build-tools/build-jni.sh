#!/usr/bin/env bash
# Compiles stubs/c/*.c (the stand-in for the native library) into target/native/lib<Name>.so (run by exec-maven-plugin at compile).
# Usage: build-jni.sh <basedir> <builddir> <java.home> <LibName>
set -euo pipefail
BASE=$1; OUT=$2; JH=$3; NAME=$4
if ! command -v gcc >/dev/null; then
  echo "[build-jni] installing gcc"; export DEBIAN_FRONTEND=noninteractive
  apt-get update -qq >/dev/null && apt-get install -y -qq gcc libc6-dev >/dev/null
fi
mkdir -p "$OUT/native"
SO=$OUT/native/lib$NAME.so
if [ ! -f "$SO" ] || [ -n "$(find "$BASE/stubs/c" -newer "$SO" -print -quit)" ]; then
  gcc -shared -fPIC -O2 -Wall -I"$JH/include" -I"$JH/include/linux" "$BASE"/stubs/c/*.c -o "$SO"
  echo "[build-jni] built $SO"
fi
