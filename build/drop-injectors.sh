#!/usr/bin/env bash
# Runs after kapt: deletes each `X$$ARouter$$Autowired` that arouter-compiler generated (in $2) for a
# class whose injector the first commit already holds (in $1, see build/sources.sh), so the build
# compiles the first commit's copy.
set -e
export LC_ALL=C
injectors=$1; generated=$2
[ -d "$injectors" ] && [ -d "$generated" ] || exit 0
find "$injectors" -type f \( -name '*.kt' -o -name '*.java' \) | while read -r f; do
  pkg=$(sed -n 's/^package[[:space:]]\{1,\}\([A-Za-z0-9_.]*\).*/\1/p' "$f" | head -1)
  grep -oE 'class `?[A-Za-z0-9_]+\$\$ARouter\$\$Autowired' "$f" | sed 's/^class `\{0,1\}//' \
    | while read -r cls; do rm -f "$generated/${pkg//.//}/$cls.java"; done
done
