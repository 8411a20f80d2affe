#!/usr/bin/env bash
# Links the files of src/main/java that build/left-out.txt does not name into target/sources,
# the tree that the build compiles.
set -e
export LC_ALL=C
base=$1; out=$2
rm -rf "$out"; mkdir -p "$out"
cd "$base/src/main/java"
find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | sort \
  | comm -23 - <(sed 's|^src/main/java/||' "$base/build/left-out.txt" | grep -v '^#' | sort) \
  | while read -r f; do mkdir -p "$out/$(dirname "$f")"; ln "$f" "$out/$f"; done
