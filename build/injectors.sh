#!/usr/bin/env bash
# The first commit holds some ARouter injectors (`X$$ARouter$$Autowired`) that arouter-compiler
# makes again; the build keeps the first commit's copies (GUIDE.md, generated code). kapt fails on
# a class that it generates and also reads, so it doesn't see them:
#   injectors.sh hide SOURCES HELD: moves those files out of SOURCES into HELD, which becomes a
#     source root after kapt;
#   injectors.sh drop HELD GENERATED: after kapt, removes its copies of them from GENERATED.
set -e
export LC_ALL=C
mode=$1; from=$2; to=$3
held() { grep -rlE 'class `?[A-Za-z0-9_]+\$\$ARouter\$\$Autowired' "$from" || true; }
case $mode in
  hide)
    rm -rf "$to"; mkdir -p "$to"
    held | while read -r f; do
      rel=${f#$from/}; mkdir -p "$to/$(dirname "$rel")"; mv "$f" "$to/$rel"
    done ;;
  drop)
    held | while read -r f; do
      cls=$(sed -nE 's/.*class `?([A-Za-z0-9_]+\$\$ARouter\$\$Autowired).*/\1/p' "$f" | head -1)
      rm -f "$to/$(dirname "${f#$from/}")/$cls.java"
    done ;;
esac
