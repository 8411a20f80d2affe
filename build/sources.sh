#!/usr/bin/env bash
# Links the files of src/main/java that build/left-out.txt does not name into target/sources,
# the tree that the build compiles. The first commit's ARouter injectors (classes named
# `X$$ARouter$$Autowired`) go to a tree of their own ($3): it is compiled but kapt does not read
# it, so arouter-compiler's duplicate of such an injector can be left out (build/drop-injectors.sh).
set -e
export LC_ALL=C
base=$1; out=$2; injectors=$3
rm -rf "$out"; mkdir -p "$out"
cd "$base/src/main/java"
find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | sort \
  | comm -23 - <(sed 's|^src/main/java/||' "$base/build/left-out.txt" | grep -v '^#' | sort) \
  | while read -r f; do mkdir -p "$out/$(dirname "$f")"; ln "$f" "$out/$f"; done
if [ -n "$injectors" ]; then
  rm -rf "$injectors"; mkdir -p "$injectors"
  cd "$out"
  grep -rlE 'class `?[A-Za-z0-9_]+\$\$ARouter\$\$Autowired' . | sed 's|^\./||' \
    | while read -r f; do mkdir -p "$injectors/$(dirname "$f")"; mv "$f" "$injectors/$f"; done
fi
