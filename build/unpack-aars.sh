#!/usr/bin/env bash
# Unpacks each AAR in $1 to $2/<name>/ and its classes.jar (and libs/*.jar) into $3; with $4, the
# AndroidX AARs' classes go there instead: they are for run time only (utilcode loads them), and on
# the compile class path they would turn the synthetic views of support fragments into AndroidX ones.
set -e
src=$1; out=$2; classes=$3; runtime=${4:-$3}
mkdir -p "$out" "$classes" "$runtime"
for f in "$src"/*.aar; do
  [ -e "$f" ] || continue
  name=$(basename "$f" .aar)
  dir="$out/$name"
  if [ ! -e "$dir/.stamp" ] || [ "$f" -nt "$dir/.stamp" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$f" -d "$dir"
    touch "$dir/.stamp"
  fi
  to=$classes
  case "$name" in androidx.*) to=$runtime ;; esac
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -e "$j" ] && unzip -qq -o "$j" -d "$to"
  done
done
rm -f "$classes/META-INF/MANIFEST.MF" "$runtime/META-INF/MANIFEST.MF"
exit 0
