#!/usr/bin/env bash
# Compiles the app's res/ together with the res/ of every unpacked AAR using Debian's aapt.
# Output: R.java for the app package and for every library package (--extra-packages),
#         and a binary resource package (resources.ap_) that Robolectric loads.
# Usage: aapt-package.sh <basedir> <builddir> <framework-res.apk>
set -euo pipefail
base=$1
build=$2
framework=$3
aars="$build/aar/main"
gen="$build/generated-sources/r"
out="$build/android"

rm -rf "$gen" && mkdir -p "$gen" "$out"

# AAR values written by newer build tools use <id name="x"/>, which aapt (v1) rejects.
find "$aars" -path '*/res/values*' -name '*.xml' -print0 |
  xargs -0 -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'

# App resources first: with several -S, the leftmost match wins.
res_args=(-S "$base/src/main/res")
packages=()
# Libraries that override resources of the libraries they build on go first.
order() {
  for d in "$aars"/*/; do
    case "$d" in
      */material-*) echo "0 $d" ;;
      */appcompat-[0-9]*) echo "1 $d" ;;
      *) echo "2 $d" ;;
    esac
  done | sort | cut -d' ' -f2-
}
while read -r dir; do
  dir=${dir%/}
  manifest="$dir/AndroidManifest.xml"
  [ -f "$manifest" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
  # An R class is needed only for libraries whose code uses resources (non-empty or missing R.txt).
  if [ -n "$pkg" ] && { [ ! -f "$dir/R.txt" ] || [ -s "$dir/R.txt" ]; }; then
    packages+=("$pkg")
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
done < <(order)

extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m \
  --auto-add-overlay \
  --min-sdk-version 21 --target-sdk-version 29 \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -I "$framework" \
  --extra-packages "$extra" \
  -J "$gen" \
  -F "$out/resources.ap_"

# Debian's aapt rejects the Chinese asset names: add assets/ with jar, which marks names as UTF-8.
[ -d "$base/src/main/assets" ] && jar --update --file "$out/resources.ap_" --no-manifest -C "$base/src/main" assets

echo "aapt: $(find "$gen" -name R.java | wc -l) R.java files, resources in $out/resources.ap_"
