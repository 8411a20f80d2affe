#!/usr/bin/env bash
# Runs Debian's aapt: R.java for the app package, the packages the sources import and each AAR's,
# and the resource apk for Robolectric's binary resource mode.
set -e
base=$1; build=$2; extra=$3; app=$4
pkgs=$(echo "$extra" | tr ':' '\n')
res=()
for d in "$build"/aars/*/; do
  # AndroidX AARs repeat the support library's resources under the same names: their R comes
  # from those (extra package), their res folders are not read twice.
  case "$(basename "$d")" in
    androidx.*) ;;
    *) if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi ;;
  esac
  if [ -s "$d/R.txt" ]; then
    pkgs="$pkgs
$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
list=$(echo "$pkgs" | grep -v "^$app\$" | grep -v '^$' | sort -u | paste -sd: -)
rm -rf "$build/generated-sources/r"; mkdir -p "$build/generated-sources/r"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$build/generated-sources/r" -F "$build/resources.ap_" \
  -S "$base/src/main/res" "${res[@]}" "${assets[@]}" --extra-packages "$list"
