#!/usr/bin/env bash
# Resolves a merge conflict in build/left-out.txt: a file stays left out only if both sides leave it out.
set -e
export LC_ALL=C
cd "$(dirname "$0")/.."
git show :2:build/left-out.txt > /tmp/lo.ours
git show :3:build/left-out.txt > /tmp/lo.theirs
{ head -1 /tmp/lo.ours; comm -12 <(tail -n +2 /tmp/lo.ours | sort) <(tail -n +2 /tmp/lo.theirs | sort); } > build/left-out.txt
git add build/left-out.txt
