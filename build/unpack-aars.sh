#!/usr/bin/env bash
# Unpacks each AAR in $1 to $2/<name>/ and its classes.jar (and libs/*.jar) into $3.
set -e
src=$1; out=$2; classes=$3
mkdir -p "$out" "$classes"
for f in "$src"/*.aar; do
  [ -e "$f" ] || continue
  name=$(basename "$f" .aar)
  dir="$out/$name"
  if [ ! -e "$dir/.stamp" ] || [ "$f" -nt "$dir/.stamp" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$f" -d "$dir"
    touch "$dir/.stamp"
  fi
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -e "$j" ] && unzip -qq -o "$j" -d "$classes"
  done
done
rm -f "$classes/META-INF/MANIFEST.MF"
exit 0
